/*
 * Gives typed access to the panel layout's eleven views, held in final fields. inflate builds
 * R.layout.fragment_panel, optionally adds the root to a parent and passes it to bind; the private
 * constructor casts that root to ConstraintLayout and resolves each field once by id, so a tree
 * inflated again needs a new binding.
 */
package com.talbevio.freeproxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.talbevio.freeproxy.R;

/** View binding for layout/fragment_panel.xml, written by hand (AGP's generator is absent). */
public final class FragmentPanelBinding {
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    public final android.widget.TextView txtCountry;
    /**
     * A nested ConstraintLayout found by id, a different object from rootView unless the root
     * itself carries this id.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout layoutConnect;
    public final android.widget.ImageView imgStatus;
    public final android.widget.ImageView imgBorder;
    public final android.widget.TextView txtTime;
    public final android.widget.TextView txtDownloadSpeed;
    public final android.widget.TextView txtUploadSpeed;
    public final android.widget.LinearLayout layoutIncreaseSpeed;
    public final android.widget.Button btnIncreaseSpeed;
    public final android.widget.Button btnReconnect;
    public final android.widget.Button btnDisconnect;

    private FragmentPanelBinding(View rootView) {
        // The cast comes before all lookups, so a root of the wrong type throws ClassCastException
        // before any field is set.
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) rootView;
        this.txtCountry = rootView.findViewById(R.id.txtCountry);
        this.layoutConnect = rootView.findViewById(R.id.layoutConnect);
        this.imgStatus = rootView.findViewById(R.id.imgStatus);
        this.imgBorder = rootView.findViewById(R.id.imgBorder);
        this.txtTime = rootView.findViewById(R.id.txtTime);
        this.txtDownloadSpeed = rootView.findViewById(R.id.txtDownloadSpeed);
        this.txtUploadSpeed = rootView.findViewById(R.id.txtUploadSpeed);
        this.layoutIncreaseSpeed = rootView.findViewById(R.id.layoutIncreaseSpeed);
        this.btnIncreaseSpeed = rootView.findViewById(R.id.btnIncreaseSpeed);
        this.btnReconnect = rootView.findViewById(R.id.btnReconnect);
        this.btnDisconnect = rootView.findViewById(R.id.btnDisconnect);
    }

    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that only the check on the next line attaches it; with
        // attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.fragment_panel, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentPanelBinding bind(View rootView) {
        return new FragmentPanelBinding(rootView);
    }
}

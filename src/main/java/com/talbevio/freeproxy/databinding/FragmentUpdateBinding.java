/*
 * Gives typed access to the update layout: two TextViews, a MaterialButton and a plain Button. As
 * in FragmentRateBinding, bind casts the root to LinearLayout, and the private constructor takes
 * that typed root and looks up the four fields once by id.
 */
package com.talbevio.freeproxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;
import com.talbevio.freeproxy.R;

/** View binding of layout fragment_update, written by hand (AGP's generator is absent). */
public final class FragmentUpdateBinding {
    private final LinearLayout rootView;
    /**
     * Typed as MaterialButton, a Button subclass; a view with this id of a plainer type throws
     * ClassCastException when assigned in the constructor.
     */
    public final MaterialButton btnDownload;
    public final Button btnSkip;
    public final TextView txtDesc;
    public final TextView txtTitle;

    private FragmentUpdateBinding(LinearLayout rootView) {
        this.rootView = rootView;
        btnDownload = rootView.findViewById(R.id.btnDownload);
        btnSkip = rootView.findViewById(R.id.btnSkip);
        txtDesc = rootView.findViewById(R.id.txtDesc);
        txtTitle = rootView.findViewById(R.id.txtTitle);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentUpdateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentUpdateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false; the optional add on the next line then needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_update, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentUpdateBinding bind(View view) {
        return new FragmentUpdateBinding((LinearLayout) view);
    }
}

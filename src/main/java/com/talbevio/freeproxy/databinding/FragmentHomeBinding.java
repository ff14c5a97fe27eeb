/*
 * Gives typed access to the home fragment's views. Both inflate overloads end in bind, which also
 * wraps an existing root: the private constructor casts it to ConstraintLayout and fetches each
 * field once by id, so later changes to the tree are not tracked.
 */
package com.talbevio.freeproxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.talbevio.freeproxy.R;

/** View binding for layout/fragment_home.xml, written by hand (AGP's generator is absent). */
public final class FragmentHomeBinding {
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    public final androidx.constraintlayout.widget.ConstraintLayout layoutConnect;
    public final android.widget.ImageView imgBorder;
    public final android.widget.LinearLayout btnSwitch;
    public final android.widget.ImageView imgServer;
    public final android.widget.TextView txtServer;

    private FragmentHomeBinding(View rootView) {
        // A root of another type fails here with ClassCastException; missing ids leave their
        // fields null.
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) rootView;
        this.layoutConnect = rootView.findViewById(R.id.layoutConnect);
        this.imgBorder = rootView.findViewById(R.id.imgBorder);
        this.btnSwitch = rootView.findViewById(R.id.btnSwitch);
        this.imgServer = rootView.findViewById(R.id.imgServer);
        this.txtServer = rootView.findViewById(R.id.txtServer);
    }

    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false gives the root layout params from parent; the
        // one-argument inflate passes null, so attachToParent must stay false there.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentHomeBinding bind(View rootView) {
        return new FragmentHomeBinding(rootView);
    }
}

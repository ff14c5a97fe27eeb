/*
 * Gives typed access to the share layout: an ImageView and two Buttons. inflate builds
 * R.layout.fragment_share unattached and hands the root to bind, whose private constructor casts
 * it to LinearLayout and resolves the three fields once by id.
 */
package com.talbevio.freeproxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.talbevio.freeproxy.R;

/** View binding for layout/fragment_share.xml, written by hand (AGP's generator is absent). */
public final class FragmentShareBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.ImageView imageView4;
    public final android.widget.Button btnCopyGooglePlayLink;
    public final android.widget.Button btnShareGooglePlayLink;

    private FragmentShareBinding(View rootView) {
        // Throws ClassCastException for a root of another type; absent ids leave null fields.
        this.rootView = (android.widget.LinearLayout) rootView;
        this.imageView4 = rootView.findViewById(R.id.imageView4);
        this.btnCopyGooglePlayLink = rootView.findViewById(R.id.btnCopyGooglePlayLink);
        this.btnShareGooglePlayLink = rootView.findViewById(R.id.btnShareGooglePlayLink);
    }

    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentShareBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentShareBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the optional add on the next line is the only attach; parent
        // must then be non-null.
        View root = inflater.inflate(R.layout.fragment_share, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentShareBinding bind(View rootView) {
        return new FragmentShareBinding(rootView);
    }
}

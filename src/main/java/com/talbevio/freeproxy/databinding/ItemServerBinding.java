/*
 * Gives typed access to one item_server row: a RadioButton, two ImageViews and two TextViews.
 * inflate builds R.layout.item_server and passes the root to bind, whose private constructor casts
 * it to LinearLayout and resolves each field once by id.
 */
package com.talbevio.freeproxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.talbevio.freeproxy.R;

/** View binding for layout/item_server.xml, written by hand (AGP's generator is absent). */
public final class ItemServerBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.RadioButton radioButton;
    public final android.widget.ImageView imgCountry;
    public final android.widget.TextView txtName;
    public final android.widget.ImageView imgStatus;
    public final android.widget.TextView txtPing;

    private ItemServerBinding(View rootView) {
        // A root of another type throws ClassCastException; ids absent from the row leave null
        // fields.
        this.rootView = (android.widget.LinearLayout) rootView;
        this.radioButton = rootView.findViewById(R.id.radioButton);
        this.imgCountry = rootView.findViewById(R.id.imgCountry);
        this.txtName = rootView.findViewById(R.id.txtName);
        this.imgStatus = rootView.findViewById(R.id.imgStatus);
        this.txtPing = rootView.findViewById(R.id.txtPing);
    }

    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static ItemServerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemServerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With a RecyclerView as parent, pass attachToParent false: the parent then only supplies
        // layout params, and RecyclerView adds its item views itself.
        View root = inflater.inflate(R.layout.item_server, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ItemServerBinding bind(View rootView) {
        return new ItemServerBinding(rootView);
    }
}

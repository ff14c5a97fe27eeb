/*
 * Gives typed access to the fragment_servers layout: two Buttons, a ProgressBar and a
 * RecyclerView. inflate builds the layout and passes the root to bind; the private constructor
 * casts it to LinearLayout and fetches each field once, so a missing id shows up as a null field,
 * not an error.
 */
package com.talbevio.freeproxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.talbevio.freeproxy.R;

/** View binding for layout/fragment_servers.xml, written by hand (AGP's generator is absent). */
public final class FragmentServersBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.Button btnBack;
    public final android.widget.Button btnRefresh;
    public final android.widget.ProgressBar progressBar;
    public final androidx.recyclerview.widget.RecyclerView rvServers;

    private FragmentServersBinding(View rootView) {
        // A root of another type throws ClassCastException before any lookup.
        this.rootView = (android.widget.LinearLayout) rootView;
        this.btnBack = rootView.findViewById(R.id.btnBack);
        this.btnRefresh = rootView.findViewById(R.id.btnRefresh);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        this.rvServers = rootView.findViewById(R.id.rvServers);
    }

    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentServersBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentServersBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_servers, parent, false);
        // parent must be non-null when attachToParent is true, since only this line adds the view.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentServersBinding bind(View rootView) {
        return new FragmentServersBinding(rootView);
    }
}

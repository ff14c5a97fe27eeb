/*
 * Gives typed access to the views of the home activity layout. inflate builds the tree from
 * R.layout.activity_home and passes its root to bind, whose private constructor casts the root to
 * DrawerLayout and fetches every field once by id; getRoot returns that cast root.
 */
package com.talbevio.freeproxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.talbevio.freeproxy.R;

/** View binding for layout/activity_home.xml, written by hand (AGP's generator is absent). */
public final class ActivityHomeBinding {
    private final androidx.drawerlayout.widget.DrawerLayout rootView;
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    public final com.google.android.material.navigation.NavigationView navView;
    public final android.widget.TextView txtVersion;
    public final android.widget.Button btnMenu;
    public final android.widget.Button btnLanguage;
    public final android.widget.Button btnSettings;
    public final android.widget.Button btnSettings2;
    public final android.widget.Button btnShare;
    public final android.widget.TextView textView2;
    public final android.widget.FrameLayout fragmentContainer;

    private ActivityHomeBinding(View rootView) {
        // The cast runs first, so a root of another type throws ClassCastException before any
        // lookup.
        this.rootView = (androidx.drawerlayout.widget.DrawerLayout) rootView;
        // View.findViewById also checks the view it is called on, so this is the root itself when
        // the root has this id; an id absent from the tree gives null.
        this.drawerLayout = rootView.findViewById(R.id.drawerLayout);
        this.navView = rootView.findViewById(R.id.navView);
        this.txtVersion = rootView.findViewById(R.id.txtVersion);
        this.btnMenu = rootView.findViewById(R.id.btnMenu);
        this.btnLanguage = rootView.findViewById(R.id.btnLanguage);
        this.btnSettings = rootView.findViewById(R.id.btnSettings);
        this.btnSettings2 = rootView.findViewById(R.id.btnSettings2);
        this.btnShare = rootView.findViewById(R.id.btnShare);
        this.textView2 = rootView.findViewById(R.id.textView2);
        this.fragmentContainer = rootView.findViewById(R.id.fragmentContainer);
    }

    public androidx.drawerlayout.widget.DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies the root's layout params here; the view is added on the next line,
        // so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityHomeBinding bind(View rootView) {
        return new ActivityHomeBinding(rootView);
    }
}

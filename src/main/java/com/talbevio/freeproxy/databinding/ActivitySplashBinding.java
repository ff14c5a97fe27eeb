/*
 * Gives typed access to the splash screen's views, including a StepView from the
 * com.shuhart.stepview library. Its single inflate builds R.layout.activity_splash with no parent
 * and calls the private constructor directly, which casts the root to LinearLayout and looks up
 * every field once by id. There is no bind and no parent overload, so an existing view can't be
 * wrapped.
 */
package com.talbevio.freeproxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.talbevio.freeproxy.R;

/** View binding for layout/activity_splash.xml, written by hand (AGP's generator is absent). */
public final class ActivitySplashBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.ImageView imageView;
    public final android.widget.TextView txtAnimTitle;
    public final android.widget.TextView txtAnimDescription;
    public final com.shuhart.stepview.StepView stepView;
    public final android.widget.TextView txtStep;
    public final android.widget.TextView txtGettingData;
    public final android.widget.TextView txtFailedData;
    public final android.widget.Button btnRetry;
    public final android.widget.TextView txtTimer;
    public final android.widget.TextView txtIp;
    public final android.widget.TextView txtVersion;

    private ActivitySplashBinding(View rootView) {
        // A root that isn't a LinearLayout throws ClassCastException here; an id missing from the
        // layout leaves its field null.
        this.rootView = (android.widget.LinearLayout) rootView;
        this.imageView = rootView.findViewById(R.id.imageView);
        this.txtAnimTitle = rootView.findViewById(R.id.txtAnimTitle);
        this.txtAnimDescription = rootView.findViewById(R.id.txtAnimDescription);
        this.stepView = rootView.findViewById(R.id.stepView);
        this.txtStep = rootView.findViewById(R.id.txtStep);
        this.txtGettingData = rootView.findViewById(R.id.txtGettingData);
        this.txtFailedData = rootView.findViewById(R.id.txtFailedData);
        this.btnRetry = rootView.findViewById(R.id.btnRetry);
        this.txtTimer = rootView.findViewById(R.id.txtTimer);
        this.txtIp = rootView.findViewById(R.id.txtIp);
        this.txtVersion = rootView.findViewById(R.id.txtVersion);
    }

    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflater builds no layout params for the root, so its layout_
        // attributes are not applied; whatever adds the view supplies them.
        View root = inflater.inflate(R.layout.activity_splash, null, false);
        return new ActivitySplashBinding(root);
    }
}

/*
 * Gives typed access to the rating layout's views: a RatingBar, an EditText, three ImageViews and
 * three TextViews, a ProgressBar, a Button and a ConstraintLayout Group. Here the cast to
 * ConstraintLayout happens in bind, and the private constructor takes the already typed root and
 * resolves each field once by id.
 */
package com.talbevio.freeproxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import com.talbevio.freeproxy.R;

/** View binding of layout fragment_rate, written by hand (AGP's generator is absent). */
public final class FragmentRateBinding {
    private final ConstraintLayout rootView;
    public final Button btnSubmitRate;
    public final EditText edtExplanations;
    /**
     * A ConstraintLayout Group is a helper, not a container: its visibility and elevation are
     * applied to the views it references.
     */
    public final Group group;
    public final ImageView imgBad;
    public final ImageView imgMeh;
    public final ImageView imgSmile;
    public final ProgressBar progressBar;
    public final RatingBar rateBar;
    public final TextView txtBad;
    public final TextView txtMeh;
    public final TextView txtSmile;

    private FragmentRateBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        btnSubmitRate = rootView.findViewById(R.id.btnSubmitRate);
        edtExplanations = rootView.findViewById(R.id.edtExplanations);
        group = rootView.findViewById(R.id.group);
        imgBad = rootView.findViewById(R.id.imgBad);
        imgMeh = rootView.findViewById(R.id.imgMeh);
        imgSmile = rootView.findViewById(R.id.imgSmile);
        progressBar = rootView.findViewById(R.id.progressBar);
        rateBar = rootView.findViewById(R.id.rateBar);
        txtBad = rootView.findViewById(R.id.txtBad);
        txtMeh = rootView.findViewById(R.id.txtMeh);
        txtSmile = rootView.findViewById(R.id.txtSmile);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentRateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentRateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only gives the root its layout params; the add on the next line needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_rate, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentRateBinding bind(View view) {
        // A view that isn't a ConstraintLayout throws ClassCastException here, before the
        // constructor runs.
        return new FragmentRateBinding((ConstraintLayout) view);
    }
}

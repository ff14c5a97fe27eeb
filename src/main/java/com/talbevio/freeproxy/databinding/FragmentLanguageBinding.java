/*
 * Gives typed access to the language layout: three TextViews and a Button. inflate builds
 * R.layout.fragment_language and hands the root to bind, whose private constructor casts it to
 * LinearLayout and resolves each field once by id.
 */
package com.talbevio.freeproxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.talbevio.freeproxy.R;

/** View binding for layout/fragment_language.xml, written by hand (AGP's generator is absent). */
public final class FragmentLanguageBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView txtLangAuto;
    public final android.widget.TextView txtLangFa;
    public final android.widget.TextView txtLangEn;
    public final android.widget.Button btnCancel;

    private FragmentLanguageBinding(View rootView) {
        // Throws ClassCastException if the root isn't a LinearLayout; ids the layout lacks give
        // null fields.
        this.rootView = (android.widget.LinearLayout) rootView;
        this.txtLangAuto = rootView.findViewById(R.id.txtLangAuto);
        this.txtLangFa = rootView.findViewById(R.id.txtLangFa);
        this.txtLangEn = rootView.findViewById(R.id.txtLangEn);
        this.btnCancel = rootView.findViewById(R.id.btnCancel);
    }

    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentLanguageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentLanguageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_language, parent, false);
        // Added by hand after inflating unattached, so the binding's root is the same inflated
        // view whether or not it is attached.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentLanguageBinding bind(View rootView) {
        return new FragmentLanguageBinding(rootView);
    }
}

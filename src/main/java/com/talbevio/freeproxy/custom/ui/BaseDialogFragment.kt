package com.talbevio.freeproxy.custom.ui

import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** A dialog as wide as the screen. */
open class BaseDialogFragment : DialogFragment() {
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}

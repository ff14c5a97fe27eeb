/*
 * A waiting dialog whose title and description come from its arguments. onLoaded fires from the
 * first onStart, so the caller's work can begin once the dialog is on screen. A cancel by the user
 * is reported through onDismiss.
 */
package com.talbevio.freeproxy.custom.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.util.DIALOG_DESC_KEY
import com.talbevio.freeproxy.custom.util.DIALOG_TITLE_KEY

/** A waiting dialog: onLoaded once it is shown, onDismiss when the user cancels it. */
class ConnectingFragment : BaseDialogFragment() {
    companion object {
        /**
         * Title and description go into the arguments bundle, so the system can recreate the
         * dialog with the same text.
         */
        fun newInstance(title: String, desc: String) = ConnectingFragment().apply {
            arguments = bundleOf(DIALOG_TITLE_KEY to title, DIALOG_DESC_KEY to desc)
        }
    }

    private var onDismissListener: OnDismissListener? = null
    /**
     * Limits onLoaded to the first onStart of this instance, because returning from the background
     * runs onStart again. The flag is not saved, so a recreated dialog fires onLoaded anew.
     */
    private var loaded = false

    fun setOnDismissListener(onDismissListener: OnDismissListener) {
        this.onDismissListener = onDismissListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_connecting, container, false).apply {
            findViewById<TextView>(R.id.txtTitle)?.text = arguments?.getString(DIALOG_TITLE_KEY)
            findViewById<TextView>(R.id.txtDesc)?.text = arguments?.getString(DIALOG_DESC_KEY)
        }

    override fun onStart() {
        super.onStart()
        if (loaded) return
        loaded = true
        onDismissListener?.onLoaded()
    }

    /**
     * Only a cancel by back press or outside touch reaches this method. A dismiss from code does
     * not call onDismiss.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onDismissListener?.onDismiss()
    }
}

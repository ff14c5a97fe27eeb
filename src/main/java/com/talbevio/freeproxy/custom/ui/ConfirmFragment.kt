/*
 * Shows a text to confirm and reports both buttons to one listener set by the caller. The text is
 * kept in the arguments under CONTENT, so a recreated dialog still shows it.
 */
package com.talbevio.freeproxy.custom.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.util.CONTENT

/** Asks to confirm the text: Submit calls onSubmit (the listener dismisses), Cancel calls onCancel. */
class ConfirmFragment : BaseDialogFragment() {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context, text: String) = ConfirmFragment().apply { arguments = bundleOf(CONTENT to text) }
    }

    /**
     * This listener is not kept across recreation. Until it is set again, Submit does nothing and
     * Cancel only dismisses.
     */
    private var onActionSubmitListener: OnActionSubmitListener? = null

    fun setOnConfirmSubmitListener(onActionSubmitListener: OnActionSubmitListener) {
        this.onActionSubmitListener = onActionSubmitListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_confirm, container, false).apply {
            findViewById<TextView>(R.id.txtContent)?.text = arguments?.getString(CONTENT)
            findViewById<View>(R.id.btnSubmit)?.setOnClickListener { onActionSubmitListener?.onSubmit() }
            findViewById<View>(R.id.btnCancel)?.setOnClickListener {
                onActionSubmitListener?.onCancel()
                dismiss()
            }
        }

    /**
     * A back press or an outside touch cancels the dialog and lands here. The Cancel button calls
     * onCancel itself and then dismiss, and dismiss does not run this method, so the listener
     * hears of each cancel once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onActionSubmitListener?.onCancel()
    }
}

/*
 * Made not cancelable in onCreateView, so the agree button is the way out. That button calls the
 * listener first and then dismisses the dialog.
 */
package com.talbevio.freeproxy.custom.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talbevio.freeproxy.R

/** The app's rules; only "I agree" closes it. */
class RulesFragment : BaseDialogFragment() {
    /**
     * This listener is not kept across recreation; without it, the agree button only dismisses.
     */
    private var onRulesSubmitListener: OnRulesSubmitListener? = null

    fun setOnRulesSubmitListener(onRulesSubmitListener: OnRulesSubmitListener) {
        this.onRulesSubmitListener = onRulesSubmitListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false
        return inflater.inflate(R.layout.fragment_rules, container, false).apply {
            findViewById<View>(R.id.btnAgree)?.setOnClickListener {
                onRulesSubmitListener?.onRulesSubmit()
                dismiss()
            }
        }
    }
}

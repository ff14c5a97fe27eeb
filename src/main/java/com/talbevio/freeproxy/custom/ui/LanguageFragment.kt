/*
 * Language-picker dialog that turns taps on three options into a language code for a listener,
 * with a cancel button that dismisses it. The binding exists only between onCreateView and
 * onDestroyView. A choice is reported only after a listener has been set through the setter.
 */
package com.talbevio.freeproxy.custom.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.databinding.FragmentLanguageBinding

class LanguageFragment : BaseDialogFragment(), View.OnClickListener {

    companion object {
        const val TAG = "LanguageFragment"
    }

    private var _binding: FragmentLanguageBinding? = null
    /**
     * Throws if read while _binding is null, which is before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private var onSelectedLanguageListener: OnSelectedLanguageListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLanguageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.txtLangAuto.setOnClickListener(this)
        binding.txtLangFa.setOnClickListener(this)
        binding.txtLangEn.setOnClickListener(this)
        binding.btnCancel.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.txtLangAuto -> {
                // Choosing a language does not close the dialog, so the listener decides what
                // happens next. With no listener set, the tap does nothing.
                onSelectedLanguageListener?.onSelected("auto")
            }
            R.id.txtLangFa -> {
                onSelectedLanguageListener?.onSelected("fa")

            }
            R.id.txtLangEn -> {
                onSelectedLanguageListener?.onSelected("en")

            }
            R.id.btnCancel -> {
                dismiss()
            }
        }
    }

    /**
     * This is a plain field that is not kept in arguments or saved state, so a recreated fragment
     * reports nothing until it is set again.
     */
    fun setOnSelectedLanguageListener(onSelectedLanguageListener: OnSelectedLanguageListener) {
        this.onSelectedLanguageListener = onSelectedLanguageListener
    }
}

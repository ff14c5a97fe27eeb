/*
 * Shows a non-cancelable update prompt built from a Dialog passed in through newInstance. The
 * Dialog travels in the arguments bundle and is read back in onViewCreated. It fills the title,
 * description, button text and button look according to the saved language setting. Button taps go
 * to a listener that the caller registers with setOnOptionsClickListener; until one is set, taps
 * do nothing.
 */
package com.talbevio.freeproxy.custom.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment

import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.data.Dialog
import com.talbevio.freeproxy.custom.util.makeRound
import com.talbevio.freeproxy.custom.util.setParams
import com.talbevio.freeproxy.databinding.FragmentUpdateBinding
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.util.Utils

class UpdateFragment : DialogFragment(), View.OnClickListener {
    companion object {
        const val TAG = "UpdateFragment"
        /**
         * Use this factory rather than the constructor, because it stores the Dialog in the
         * arguments under the same "DIALOG" key that onViewCreated reads.
         */
        fun newInstance(dialog: Dialog): UpdateFragment {
            val args = Bundle()
            args.putParcelable("DIALOG", dialog)
            val fragment = UpdateFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentUpdateBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws,
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private var onOptionsClickListener: OnOptionsClickListener? = null
    private var dialog: Dialog? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentUpdateBinding.inflate(inflater, container, false)
        makeRound(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and taps outside the dialog do not dismiss it.
        isCancelable = false
        binding.apply {
            btnDownload.setOnClickListener(this@UpdateFragment)
            btnSkip.setOnClickListener(this@UpdateFragment)
        }
        dialog = arguments?.getParcelable<Dialog>("DIALOG")
        dialog?.also {
            // A saved language takes precedence, and without one the system locale decides. Only
            // "fa" selects the Fa texts; every other code gets the En ones.
            val lang: String = MmkvManager.decodeSettingsString("pref_language")
                ?: Utils.sysLocale.language
            binding.apply {
                txtTitle.text = if (lang == "fa") dialog!!.titleFa else dialog!!.titleEn
                txtDesc.text = if (lang == "fa") dialog!!.descFa else dialog!!.descEn
                btnSkip.isVisible = dialog!!.skipButton
                btnDownload.text = if (lang == "fa") dialog!!.btnFa else dialog!!.btnEn
                // A null packageName gives the direct-download icon with a blue tint, and any
                // package name gives the Google Play icon with a green tint.
                btnDownload.icon = ContextCompat.getDrawable(requireContext(), if (dialog!!.packageName == null) R.drawable.ic_direct else R.drawable.google_play)
                btnDownload.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), if (dialog!!.packageName == null) R.color.blue else R.color.green))
            }
        }
    }

    override fun onStart() {
        // The window parameters are set with 0.9 before the base onStart runs.
        setParams(this, 0.9f)
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnDownload->{
                val link = dialog?.link
                // link is null when no Dialog was passed, and the listener receives it unchanged.
                onOptionsClickListener?.onDownloadClick(link)
            }
            R.id.btnSkip -> onOptionsClickListener?.onSkipClick()
        }
    }

    fun setOnOptionsClickListener(onOptionsClickListener: OnOptionsClickListener) {
        this.onOptionsClickListener = onOptionsClickListener
    }
}

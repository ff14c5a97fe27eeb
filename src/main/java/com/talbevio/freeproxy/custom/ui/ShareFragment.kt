/*
 * Shows a bottom sheet that offers the app's store link, either copied or shared, along with a QR
 * code image. The layout is given to the constructor, so the binding is only bound in
 * onViewCreated and is cleared in onDestroyView. The click handler chooses an action by view id.
 * onCreateDialog adds a show listener that opens the sheet at 80% of the screen height.
 */
package com.talbevio.freeproxy.custom.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.util.APP_GOOGLE_PLAY_LINK
import com.talbevio.freeproxy.custom.util.copyToClipboard
import com.talbevio.freeproxy.custom.util.shareApp
import com.talbevio.freeproxy.custom.util.showToast
import com.talbevio.freeproxy.databinding.FragmentShareBinding

class ShareFragment: BottomSheetDialogFragment(R.layout.fragment_share), View.OnClickListener {
    companion object {
        const val TAG = "ShareFragment"
    }
    private var _binding: FragmentShareBinding? = null
    /**
     * Valid only between onViewCreated and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding = FragmentShareBinding.bind(view)

        binding.btnCopyGooglePlayLink.setOnClickListener(this)
        binding.btnShareGooglePlayLink.setOnClickListener(this)

        // Glide ties the load to this fragment's lifecycle, so the load stops when the fragment
        // goes away.
        Glide.with(this).load(R.drawable.img_qr_code).into(binding.imageView4)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the destroyed view hierarchy is not kept alive through the
        // binding.
        _binding = null
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnCopyGooglePlayLink -> {
                requireContext().copyToClipboard(APP_GOOGLE_PLAY_LINK)
                showToast(getString(R.string.copied))
            }
            R.id.btnShareGooglePlayLink -> {
                // The sheet is dismissed before shareApp runs.
                dismiss()
                shareApp(false)
            }
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // BottomSheetDialogFragment creates a BottomSheetDialog, which is why the cast below
        // holds.
        val dialog = super.onCreateDialog(savedInstanceState)
        val bottomSheetDialog = dialog as BottomSheetDialog
        // The internal sheet view is looked up once the dialog is showing, and the !! throws if no
        // view with that container id is found.
        bottomSheetDialog.setOnShowListener { di ->
            val dialogRef = di as BottomSheetDialog
            val bottomSheetInternal = dialogRef
                .findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)!!

            val screenHeightPx = requireActivity().resources.displayMetrics.heightPixels
            // For example, a screen 2400 px tall gives a peek height of 1920 px, and toInt drops
            // any fraction.
            val peekHeightPx = (screenHeightPx * 0.80).toInt()
            BottomSheetBehavior.from(bottomSheetInternal).peekHeight = peekHeightPx
        }
        return bottomSheetDialog
    }
}

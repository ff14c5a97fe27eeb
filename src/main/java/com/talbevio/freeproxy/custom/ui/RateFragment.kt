/*
 * Rating dialog with three mood choices, a rating bar and a text box. The happy choice opens the
 * store listing after a short pause. The other two choices reveal a feedback group whose bar value
 * and trimmed text are sent through RateViewModel. The view model's status LiveData then drives a
 * progress bar and toasts, and on success it dismisses the dialog. The fragment is a Hilt entry
 * point, and all view access goes through a binding that is null outside the view's lifetime.
 */
package com.talbevio.freeproxy.custom.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManagerFactory
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.api.Status
import com.talbevio.freeproxy.custom.util.AppLogger
import com.talbevio.freeproxy.custom.util.makeRound
import com.talbevio.freeproxy.custom.util.setParams
import com.talbevio.freeproxy.custom.util.showAppInMarket
import com.talbevio.freeproxy.custom.util.showToast
import com.talbevio.freeproxy.databinding.FragmentRateBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint(DialogFragment::class)
class RateFragment : Hilt_RateFragment(), View.OnClickListener {

    companion object {
        const val TAG = "RateFragment"
    }

    private var _binding: FragmentRateBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to this fragment, so the view model and its status survive configuration changes but
     * end when the fragment is destroyed.
     */
    private val viewModel: RateViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentRateBinding.inflate(inflater, container, false)
        makeRound()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnSubmitRate.setOnClickListener(this)
        binding.imgSmile.setOnClickListener(this)
        binding.txtSmile.setOnClickListener(this)
        binding.imgMeh.setOnClickListener(this)
        binding.txtMeh.setOnClickListener(this)
        binding.imgBad.setOnClickListener(this)
        binding.txtBad.setOnClickListener(this)

        // Observed with viewLifecycleOwner, so updates stop once the view and its binding are
        // gone. A newly created view receives the latest status again.
        viewModel.getRateResponse().observe(viewLifecycleOwner) { status ->
            when (status) {
                is Status.Initial -> {}
                is Status.Loading -> {
                    // Loading shows the spinner and a toast. Success and Error both hide the
                    // spinner again, and only Success closes the dialog.
                    binding.progressBar.visibility = View.VISIBLE
                    showToast(getString(R.string.sending_your_message))
                }
                is Status.Success -> {
                    binding.progressBar.visibility = View.GONE
                    showToast(getString(R.string.sent_thank_you))
                    dismiss()
                }
                is Status.Error -> {
                    binding.progressBar.visibility = View.GONE
                    showToast(status.message)
                }
            }
        }
    }

    override fun onStart() {
        setParams(0.9f)
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnSubmitRate -> {
                // Sends whatever progress the bar currently holds. An empty or all-whitespace
                // explanation is sent as an empty string after trimming.
                val rateValue = binding.rateBar.progress
                val explanations = binding.edtExplanations.text.toString().trim()
                viewModel.rate(rateValue, explanations)
            }
            R.id.imgSmile, R.id.txtSmile -> {
                // The happy choice hides the feedback group, keeps its own image and label at full
                // opacity and dims the other four views to 0.5.
                binding.group.visibility = View.GONE
                binding.imgSmile.alpha = 1.0f
                binding.txtSmile.alpha = 1.0f
                binding.imgMeh.alpha = 0.5f
                binding.txtMeh.alpha = 0.5f
                binding.imgBad.alpha = 0.5f
                binding.txtBad.alpha = 0.5f
                // Tied to the view, so closing the dialog within the delay cancels it.
                viewLifecycleOwner.lifecycleScope.launch {
                    delay(700)
                    showAppInMarket()
                    dismiss()
                }
            }
            R.id.imgMeh, R.id.txtMeh -> {
                // Meh and bad both show the feedback group. Each one highlights its own pair and
                // dims the other four views, so switching between them leaves exactly one pair at
                // full opacity.
                binding.group.visibility = View.VISIBLE
                binding.imgMeh.alpha = 1.0f
                binding.txtMeh.alpha = 1.0f
                binding.imgSmile.alpha = 0.5f
                binding.txtSmile.alpha = 0.5f
                binding.imgBad.alpha = 0.5f
                binding.txtBad.alpha = 0.5f
            }
            R.id.imgBad, R.id.txtBad -> {
                binding.group.visibility = View.VISIBLE
                binding.imgBad.alpha = 1.0f
                binding.txtBad.alpha = 1.0f
                binding.imgSmile.alpha = 0.5f
                binding.txtSmile.alpha = 0.5f
                binding.imgMeh.alpha = 0.5f
                binding.txtMeh.alpha = 0.5f
            }
            else -> {
                // no op.
            }
        }
    }

    /**
     * Requests an in-app review flow from Play. If the request succeeds, it launches the flow
     * against the host activity and dismisses once that flow completes. If the request fails, it
     * logs the exception message, or an empty string when there is none, then opens the store
     * listing and dismisses.
     */
    private fun review() {
        val manager = ReviewManagerFactory.create(requireContext())
        val task = manager.requestReviewFlow()
        task.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                val reviewInfo = request.result
                val flow = manager.launchReviewFlow(requireActivity(), reviewInfo)
                flow.addOnCompleteListener {
                    dismiss()
                }
            } else {
                val reviewErrorCode = (request.exception as ReviewException).message ?: ""
                AppLogger.e(TAG, reviewErrorCode)
                showAppInMarket()
                dismiss()
            }
        }
    }
}

/*
 * Shows the connected-state panel: the selected server's flag and country, live download/upload
 * speeds and a connection timer, plus buttons for a rewarded "increase speed" ad and for
 * disconnecting. onViewCreated reads the global G config and the server stored through
 * MmkvManager, binds the views and observes LiveData on the activity-scoped HomeViewModel. Clicks
 * go through onClick into dialog flows: a confirm dialog leads either straight to stopping the
 * service or through an interstitial ad first. The global flags G.admobIsShowing, G.exitFromApp
 * and G.rewardedAdIsShown tie the ad callbacks to the observers and to the button visibility.
 */
package com.talbevio.freeproxy.custom.ui

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.data.Dialog
import com.talbevio.freeproxy.custom.util.AppLogger
import com.talbevio.freeproxy.custom.util.getAppVersion
import com.talbevio.freeproxy.custom.util.getHomeActivity
import com.talbevio.freeproxy.custom.util.getScreenWidth
import com.talbevio.freeproxy.custom.util.showToast
import com.talbevio.freeproxy.custom.util.formatToTimer
import com.talbevio.freeproxy.custom.util.getCountryName
import com.talbevio.freeproxy.custom.util.getImageId
import com.talbevio.freeproxy.custom.util.showAppInMarket
import com.talbevio.freeproxy.custom.util.vibrate
import com.talbevio.freeproxy.databinding.FragmentPanelBinding
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.util.Utils
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

@AndroidEntryPoint
class PanelFragment : Fragment(), View.OnClickListener {
    /**
     * Scoped to the host activity, so the speed and timer LiveData observed here are the
     * activity's instances, shared with its other fragments.
     */
    private val viewModel: HomeViewModel by activityViewModels()
    private var disconnectingFragment: ConnectingFragment? = null
    private var confirmFragment: ConfirmFragment? = null
    private var rewardFragment: ConnectingFragment? = null
    private var _binding: FragmentPanelBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws,
     * which is why the later callbacks check isAdded first.
     */
    private val binding get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        _binding = FragmentPanelBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.layoutIncreaseSpeed.isVisible = G.data?.reward?.on == true
        // INVISIBLE rather than GONE keeps the timer's space in the layout when the timer is
        // turned off.
        binding.txtTime.visibility =
            if (G.data?.showTimer == true) View.VISIBLE else View.INVISIBLE

        getHomeActivity().hideSettings()
        val connectedDialog = G.data?.connectedDialog
        // If no app version is available, Int.MAX_VALUE makes the comparison below false, so no
        // update dialog appears.
        val appVersion = requireContext().getAppVersion()?.toInt() ?: Int.MAX_VALUE
        if (connectedDialog != null && connectedDialog.show) {
            // An unparseable version becomes 0 and never exceeds the app version; for example, app
            // version 12 with a dialog version of "15" shows the dialog.
            val version = connectedDialog.version.toIntOrNull() ?: 0
            if (appVersion < version) showUpdateDialog(connectedDialog)
        }

        // SELECT SERVER
        val remarks = if (MmkvManager.getSelectServer() != null) {
            // A stored key that fails to decode yields empty remarks rather than falling back to
            // G.remarks.
            val model = MmkvManager.decodeServerConfig(MmkvManager.getSelectServer()!!)
            model?.remarks ?: ""
        } else {
            G.remarks
        }

        val countryName = remarks.getCountryName()

        AppLogger.d("DEVLOG", "selected server2: $remarks, $countryName")
        val imageId = requireContext().getImageId(countryName)
        // dontAnimate makes the flag appear immediately, without a crossfade.
        Glide.with(this).load(imageId).dontAnimate().into(binding.imgBorder)
        // When imageId is 0 or the code is "us", the label falls back to "United States". Otherwise it
        // shows the upper-cased code.
        binding.txtCountry.text =
            if (imageId == 0 || countryName == "us") "United States" else countryName?.uppercase(Locale.ROOT)
        binding.btnIncreaseSpeed.setOnClickListener(this@PanelFragment)
        binding.btnReconnect.setOnClickListener(this@PanelFragment)
        binding.btnDisconnect.setOnClickListener(this@PanelFragment)


        // G.rewardedAdIsShown is set by removeIncreaseSpeedBtn, so once the reward flow finishes,
        // the button stays hidden when this view is recreated.
        binding.layoutIncreaseSpeed.isVisible =
            !G.rewardedAdIsShown && G.data?.reward?.on == true

        // Updates are skipped while an ad is on screen, because G.admobIsShowing is set by the ad
        // callbacks below; a value of 12 is shown as "12MB".
        viewModel.downloadSpeed.observe(viewLifecycleOwner) { download ->
            if (G.admobIsShowing) return@observe
            requireActivity().runOnUiThread {
                binding.txtDownloadSpeed.text =
                    "$download".plus("MB")
            }
        }
        viewModel.uploadSpeed.observe(viewLifecycleOwner) { upload ->
            if (G.admobIsShowing) return@observe
            requireActivity().runOnUiThread { binding.txtUploadSpeed.text = "$upload".plus("MB") }
        }
        viewModel.connectionTime.observe(viewLifecycleOwner) { time ->
            if (G.admobIsShowing) return@observe
            requireActivity().runOnUiThread {
                binding.txtTime.text = time.formatToTimer()
            }
        }

        // Posting delays the vibration until the current main-thread work is done; isAdded covers
        // the fragment being detached before the post runs.
        Handler(Looper.getMainLooper()).post {
            if (isAdded) {
                requireView().vibrate()
            }
        }

    }


    private var scaleDown: ObjectAnimator? = null

    /**
     * The null check stops a second animator from starting; the running one scales imgStatus to
     * 0.9 and back every 700 ms, without end.
     */
    private fun startAnimation() {
        if (scaleDown != null) return
        scaleDown = ObjectAnimator.ofPropertyValuesHolder(
            binding.imgStatus,
            PropertyValuesHolder.ofFloat("scaleX", 0.9f),
            PropertyValuesHolder.ofFloat("scaleY", 0.9f)
        ).apply {
            duration = 700
            interpolator = BounceInterpolator()
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    private fun stopAnimation() {
        scaleDown?.cancel()
        // Clearing the field lets startAnimation create a fresh animator the next time it is
        // called.
        scaleDown = null
    }


    private fun showUpdateDialog(dialog: Dialog) {
        val updateDialog = UpdateFragment.newInstance(dialog)
        updateDialog.setOnOptionsClickListener(object : OnOptionsClickListener {
            override fun onDownloadClick(link: String?) {
                showAppInMarket()
            }

            override fun onSkipClick() {
                updateDialog.dismiss()
            }
        })
        // Shown in the child fragment manager, so this dialog belongs to this fragment rather than
        // to the activity.
        updateDialog.show(childFragmentManager, UpdateFragment.TAG)
    }

    private var screenWidth = 0
    private fun calculateCircleSize() {

        // The width is worked out once and cached; G.screenWidth is used when it is set.
        if (screenWidth == 0) {
            screenWidth = G.screenWidth ?: requireActivity().getScreenWidth()
            AppLogger.d("DEVLOG", "calculating size panel: $screenWidth")
        }
        // The connect circle is 55% of the screen width and square; for example, 1080 px gives
        // (1080 * 55) / 100 = 594 px for both sides.
        val w = (screenWidth * 55) / 100

        val params = binding.layoutConnect.layoutParams as ConstraintLayout.LayoutParams
        params.width = w
        params.height = w
        binding.layoutConnect.layoutParams = params
    }

    override fun onClick(button: View?) {
        when (button?.id) {
            R.id.btnIncreaseSpeed -> {
                // Ignores taps while the loading dialog is already added, so repeated taps don't
                // stack several reward flows.
                if (rewardFragment?.isAdded == true) return
                if (G.data?.reward?.on == true) showRewardedAdDialog()
                else removeIncreaseSpeedBtn()
            }

            R.id.btnDisconnect, R.id.btnReconnect -> {
                showConfirmDialog(closeApp = false)
            }
        }
    }


    /**
     * A ConnectingFragment serves as the loading dialog, and its onLoaded callback starts the
     * rewarded ad. The first ad callback marks an ad as showing and closes the loader; each of the
     * other two clears that mark, closes the loader and hides the button. Every callback is
     * guarded by isAdded.
     */
    private fun showRewardedAdDialog() {
        val title = getString(R.string.ad_is_loading)
        val description = getString(R.string.please_wait_and_don_t_leave_this_page)
        rewardFragment = ConnectingFragment.newInstance(title, description)
        rewardFragment?.setOnDismissListener(object : OnDismissListener {
            override fun onLoaded() {
                // exitFromApp is false while the ad flow runs; the loader's onDismiss sets it to
                // true again.
                G.exitFromApp.value = false
                // With no reward id configured, nothing is requested and the loader stays open.
                G.data?.reward?.id?.let { id ->
                    getHomeActivity().adMobManager.showRewardedAd(requireActivity(), {
                        if (isAdded) {
                            G.admobIsShowing = true
                            rewardFragment?.dismiss()
                        }
                    }, {
                        if (isAdded) {
                            G.admobIsShowing = false
                            rewardFragment?.dismiss()
                            removeIncreaseSpeedBtn()
                        }
                    }, {
                        if (isAdded) {
                            G.admobIsShowing = false
                            rewardFragment?.dismiss()
                            removeIncreaseSpeedBtn()
                        }
                    }, id)

                }
            }

            override fun onDismiss() {
                G.exitFromApp.value = true
            }

        })
        rewardFragment?.show(childFragmentManager, "ConnectingFragment")
    }

    private fun removeIncreaseSpeedBtn() {
        // Stored globally so that the visibility check in onViewCreated keeps the button hidden
        // later as well.
        G.rewardedAdIsShown = true
        binding.layoutIncreaseSpeed.isVisible = false
    }


    /**
     * Blocks a second confirm dialog on double taps; both onSubmit and onCancel reset it.
     */
    private var isDisconnecting = false
    private fun showConfirmDialog(closeApp: Boolean) {
        if (isDisconnecting) return
        isDisconnecting = true
        confirmFragment = ConfirmFragment.getInstance(
            requireContext(),
            if (closeApp) getString(R.string.are_you_sure_to_close_app) else getString(R.string.are_you_sure_to_disconnect)
        )
        confirmFragment?.setOnConfirmSubmitListener(object :
            OnActionSubmitListener {
            override fun onSubmit() {
                isDisconnecting = false
                // When the switch ad is enabled, the interstitial runs before disconnecting;
                // otherwise the service stops at once.
                if (G.data?.switch?.on == true) {
                    showDcInterstitialAdDialog(closeApp)
                    confirmFragment?.dismiss()
                } else {
                    disconnect()
                    confirmFragment?.dismiss()
                }
            }

            override fun onCancel() {
                isDisconnecting = false
            }

        })
        // Unlike the other dialogs, this one is added to the activity's fragment manager.
        confirmFragment?.show(requireActivity().supportFragmentManager, "ConfirmFragment")
    }


    private fun disconnect() {
        // Guarded because it can run from ad callbacks after the fragment has been detached.
        if (isAdded) Utils.stopVService(requireContext())
    }

    /**
     * Same loader pattern as the rewarded flow, but for an interstitial. The second callback
     * disconnects without dismissing the loader. The third shows the message it receives and then
     * disconnects, but only while the fragment is added. Both skip the disconnect once exitFromApp
     * has turned true.
     */
    private fun showDcInterstitialAdDialog(closeApp: Boolean) {
        val title = getString(R.string.ad_is_loading)
        val description = getString(R.string.please_wait_and_don_t_leave_this_page)
        disconnectingFragment = ConnectingFragment.newInstance(title, description)
        disconnectingFragment?.setOnDismissListener(object : OnDismissListener {
            override fun onLoaded() {
                G.exitFromApp.value = false
                G.data?.switch?.id?.let { id ->
                    getHomeActivity().adMobManager.showInterstitialAd(requireActivity(), {
                        G.admobIsShowing = true
                        disconnectingFragment?.dismiss()
                    }, {
                        G.admobIsShowing = false
                        if (G.exitFromApp.value != true) disconnect()
                    }, {
                        G.admobIsShowing = false
                        disconnectingFragment?.dismiss()
                        if (G.exitFromApp.value != true) {
                            if (isAdded) {
                                showToast(it)
                                disconnect()
                            }
                        }
                    }, id)
                }

            }

            override fun onDismiss() {
                G.exitFromApp.value = true
            }

        })
        disconnectingFragment?.show(childFragmentManager, "ConnectingFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not retained while the fragment
        // lives on.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * Public entry point: if the interstitial loader is up, it warns the user with a toast, closes
     * the loader and forgets it.
     */
    fun closeStuffs() {
        if (disconnectingFragment?.isAdded == true) {
            showToast(getString(R.string.please_do_not_close_the_app_while_it_is_connecting))
            disconnectingFragment?.dismiss()
            disconnectingFragment = null
        }
    }
}

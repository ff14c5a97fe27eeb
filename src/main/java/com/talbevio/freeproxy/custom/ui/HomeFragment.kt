/*
 * Drives the home screen's connect flow. A tap on the connect circle toggles the VPN: a running
 * service is stopped, and otherwise VPN consent is obtained and a connecting dialog opens. Once
 * that dialog reports it has loaded, servers are refreshed if needed. The selected server is then
 * used directly, or all servers are pinged and the result arrives through an observer. Both routes
 * end in loadAdmobAndConnectToV2ray, which may show an ad before starting V2Ray. The view model's
 * connectToV2rayAfterRefreshPings flag and G.exitFromApp decide whether a finished ping round
 * still leads to a connection.
 */
package com.talbevio.freeproxy.custom.ui

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.RotateAnimation
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.api.Status
import com.talbevio.freeproxy.custom.util.AppLogger
import com.talbevio.freeproxy.custom.util.ONE_SEC
import com.talbevio.freeproxy.custom.util.getCountryName
import com.talbevio.freeproxy.custom.util.getHomeActivity
import com.talbevio.freeproxy.custom.util.getImageId
import com.talbevio.freeproxy.custom.util.getScreenWidth
import com.talbevio.freeproxy.custom.util.showToast
import com.talbevio.freeproxy.databinding.FragmentHomeBinding
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.service.V2RayServiceManager
import com.talbevio.freeproxy.util.Utils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint
class HomeFragment : Fragment(), View.OnClickListener {

    /**
     * Shared with the host activity, so its flags and cached screen width outlive this fragment's
     * view.
     */
    private val viewModel: HomeViewModel by activityViewModels()
    private var _binding: FragmentHomeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, which clears _binding; reading it outside
     * that window throws.
     */
    private val binding get() = _binding!!
    /**
     * Registered in onCreate because the Activity Result API requires registration before the
     * fragment starts. It carries the system VPN consent screen launched by startConnecting.
     */
    private lateinit var launcher: ActivityResultLauncher<Intent>
    private var connectingFragment: ConnectingFragment? = null
    private var rotateAnim: RotateAnimation? = null
    var dialog: ServersFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.d("DEVLOG", "onCreate: HomeFragment")
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK)
                showConnectingDialog()
            else
                showToast(getString(R.string.vpn_permission_is_requrired_for_app))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        Glide.with(this).load(R.drawable.img_connect).dontAnimate().circleCrop().into(binding.imgBorder)
        binding.layoutConnect.setOnClickListener(this)
        binding.btnSwitch.setOnClickListener(this)
        getHomeActivity(this).showSettings()

        startAnimation()

        // A null or fastest selection shows the globe icon. Otherwise the country from the profile
        // remarks picks the flag and label. When no drawable is found, so imageId is 0, the label
        // falls back to United States, as it also does for "us".
        viewModel.selectedServer.observe(viewLifecycleOwner) { serverCache ->
            if (serverCache == null || serverCache.isFastest) {
                Glide.with(this).load(R.drawable.ic_globe).dontAnimate().into(binding.imgServer)
                binding.txtServer.text = getString(R.string.fastest_server)
            } else {
                val remarks = serverCache.profile?.remarks
                val name = getCountryName(remarks)
                val imageId = getImageId(requireContext(), name)
                Glide.with(this).load(imageId).dontAnimate().into(binding.imgServer)
                binding.txtServer.text = if (imageId == 0) getString(R.string.united_states)
                else if (name == "us") getString(R.string.united_states)
                else name?.uppercase()
            }
        }
        viewModel.serversPingsUpdated.observe(viewLifecycleOwner) { status ->
            when (status) {
                is Status.Loading -> {}
                is Status.Initial -> {}
                is Status.Error -> {
                    // A failed ping round closes the connecting dialog, shows the error and clears
                    // the auto-connect flag.
                    dismissConnectingDialog(status.message!!)
                }
                is Status.Success -> {
                    // Resetting to Initial stops LiveData from redelivering this Success to an
                    // observer added later, for example after the view is recreated. The Initial
                    // value this triggers is ignored.
                    viewModel.serversPingsUpdated.value = Status.Initial()

                    if (status.data == true) {
                        if (viewModel.connectToV2rayAfterRefreshPings) {
                            // G.exitFromApp is set to true when the user dismisses the connecting
                            // dialog, so results arriving after that do not connect.
                            if (G.exitFromApp.value == true) return@observe
                            loadAdmobAndConnectToV2ray()
                        }
                    }
                }
            }
        }

        // Showing the ad clears G.mainAd, and so does failing to show it. The Iran branch in
        // onClick can therefore show it at most once. After dismissal the user is asked to tap
        // connect again, which then takes another branch.
        G.mainAd?.let { ad ->
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    showToast(getString(R.string.please_tap_the_connect_button_again))
                    startAnimation()
                }

                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                    G.mainAd = null
                }

                override fun onAdShowedFullScreenContent() {
                    G.mainAd = null
                    stopAnimation()
                }

                override fun onAdClicked() {

                }

                override fun onAdImpression() {

                }
            }
        }
    }

    internal fun loadAdmobAndConnectToV2ray() {
        // An explicit false skips the ad, and so does a missing ad id, since there is nothing to
        // show. A null on with an id still goes on to the ad path.
        if (G.data?.ac?.on == false || G.data?.ac?.id == null) {
            connectingFragment?.dismiss()
            startV2Ray()
            return
        }
        // On load, the dialog is closed and V2Ray starts while the ad is up. On failure, isAdded
        // is checked first because the callback can arrive after the fragment has detached, when
        // showToast and requireContext could not be used.
        G.data?.ac?.id?.let { adId ->
            getHomeActivity(this).adMobManager.showInterstitialAd(requireActivity(),
                onLoaded = {
                    G.admobIsShowing = true
                    connectingFragment?.dismiss()
                    startV2Ray()
                },
                onDismissed = {
                    G.admobIsShowing = false
                },
                onFailed = {
                    G.admobIsShowing = false
                    connectingFragment?.dismiss()
                    if (isAdded) {
                        showToast(it)
                        startV2Ray()
                    }
                }, admobId = adId)
        }
    }

    override fun onDestroyView() {
        // Undoes the keep-screen-on flag added in onViewCreated, so it only lasts while this view
        // exists.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        stopAnimation()
        super.onDestroyView()
        _binding = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layoutConnect -> {
                // A splash connection is stopped first. startConnecting then runs ONE_SEC later,
                // instead of immediately after the stop request.
                if (G.userIsFromIran && G.mainAd != null && G.connectedToSplashConfig) {
                    G.mainAd?.show(requireActivity())
                } else if (G.connectedToSplashConfig) {
                    Utils.stopVService(requireContext())
                    Handler(Looper.getMainLooper()).postDelayed({
                        startConnecting()
                    }, ONE_SEC)
                } else {
                    startConnecting()
                }
            }

            R.id.btnSwitch -> {
                // The dialog field is checked so that a second tap does not open a second servers
                // list while one is still attached. Picking a server from it must not auto-connect
                // after a ping refresh, so the flag is cleared.
                if (G.connectedToSplashConfig) Utils.stopVService(requireContext())
                dialog?.let { if (it.isAdded) return }
                viewModel.connectToV2rayAfterRefreshPings = false
                dialog = ServersFragment()
                dialog?.show(requireActivity().supportFragmentManager, "")
            }
        }
    }

    private fun startConnecting() {
        if (!isAdded) return
        // Toggles the connection. If the service is running it is stopped. Otherwise
        // VpnService.prepare returns null when consent is already granted, so the dialog opens at
        // once; if not, the consent intent is launched and its result is handled in onCreate.
        if (viewModel.isRunning().value == true) {
            Utils.stopVService(requireContext())
        } else {
            val intent = VpnService.prepare(requireContext())
            if (intent == null) {
                showConnectingDialog()
            } else {
                launcher.launch(intent)
            }
        }
    }

    private fun startV2Ray() {
        V2RayServiceManager.startV2Ray(requireContext())
    }

    private fun showConnectingDialog() {
        // Each comma-separated entry in the config blacklist is removed from the G.blacklist set
        // before it is saved as the per-app proxy set. For example, "a,b" removes "a" and "b".
        // With no config blacklist nothing is removed.
        G.blacklist?.let { set ->
            val list = G.data?.blacklist?.split(",") ?: ArrayList<String>()
            set.removeAll(list)
        }
        AppLogger.d("DEVLOG", G.blacklist.toString())
        MmkvManager.encodeSettings("pref_per_app_proxy_set", G.blacklist ?: LinkedHashSet())
        connectingFragment?.dismiss()
        connectingFragment = ConnectingFragment.newInstance(
            title = getString(R.string.vpn_is_connecting),
            desc = getString(R.string.please_wait_and_don_t_leave_this_page)
        ).apply {
            setOnDismissListener(object : OnDismissListener {
                override fun onLoaded() {
                    stopAnimation()

                    // This work runs on the IO dispatcher. That is why exitFromApp uses postValue,
                    // and why the single-server path hops back with runOnUiThread before touching
                    // UI and ads.
                    lifecycleScope.launch(Dispatchers.IO) {
                        if (!viewModel.configsIsUpdated) {
                            AppLogger.d("DEVLOG", "get configs1")
                            viewModel.updateServers(false)
                        }
                        AppLogger.d("DEVLOG", "get configs2")
                        G.exitFromApp.postValue(false)

                        viewModel.connectToV2rayAfterRefreshPings = true

                        // With no selected guid (the fastest option), all servers are pinged and
                        // the serversPingsUpdated observer connects once it succeeds. Otherwise
                        // the connection starts straight away.
                        if (viewModel.selectedServer.value?.guid.isNullOrEmpty()) {
                            viewModel.testAllRealPing()
                        } else {
                            requireActivity().runOnUiThread {
                                AppLogger.d("DEVLOG", "Single Server")
                                loadAdmobAndConnectToV2ray()
                            }
                        }
                    }
                }

                // Dismissal sets exitFromApp, so any ping result still in flight will not start a
                // connection.
                override fun onDismiss() {
                    startAnimation()
                    G.exitFromApp.value = true
                }
            })
        }
        connectingFragment?.show(requireActivity().supportFragmentManager, "ConnectingFragment")
    }

    private fun dismissConnectingDialog(message: String) {
        connectingFragment?.dismiss()
        connectingFragment = null
        showToast(message)
        // Clearing the flag stops a later successful ping round from connecting on its own.
        viewModel.connectToV2rayAfterRefreshPings = false
    }

    /**
     * The screen width is measured once and cached in the view model. The connect circle is made
     * 14/20 of it on each side; for example, 1080 px gives 756 px.
     */
    private fun calculateCircleSize() {
        if (viewModel.screenWidth == 0) viewModel.screenWidth = getScreenWidth(requireActivity())
        val size = viewModel.screenWidth * 14 / 20
        val layoutParams = (binding.layoutConnect.layoutParams as ConstraintLayout.LayoutParams)
        layoutParams.width = size
        layoutParams.height = size
        binding.layoutConnect.layoutParams = layoutParams
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even if the fragment manager has already
     * saved its state. The user is warned not to close the app mid-connect.
     */
    fun closeStuffs() {
        connectingFragment?.let { fragment ->
            if (fragment.isAdded) {
                showToast(getString(R.string.please_do_not_close_the_app_while_it_is_connecting))
                fragment.dismissAllowingStateLoss()
                connectingFragment = null
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun startAnimation() {
    }

    override fun onPause() {
        super.onPause()
    }

    private fun stopAnimation() {
    }
}

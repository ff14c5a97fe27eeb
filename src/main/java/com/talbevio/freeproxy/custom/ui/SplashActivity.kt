/*
 * Runs the splash screen. At start it polls for up to about a second for the VPN running state. If
 * the service is already running and `G.connectedToSplashConfig` is false, it opens `HomeActivity`
 * with app data saved earlier. Otherwise it builds the splash UI, gets VPN permission and asks
 * `SplashViewModel` for data. It then reacts to the view model's LiveData, showing progress,
 * errors with a retry button, an interstitial ad or an update dialog before opening
 * `HomeActivity`. The `isFinished` flag is shared by these paths. It tells `onStop` whether
 * leaving the screen was expected; if not, `onStop` finishes the activity.
 */
package com.talbevio.freeproxy.custom.ui

import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.api.Status
import com.talbevio.freeproxy.custom.data.Data
import com.talbevio.freeproxy.custom.data.Dialog
import com.talbevio.freeproxy.custom.util.AppLogger
import com.talbevio.freeproxy.custom.util.ONE_SEC
import com.talbevio.freeproxy.custom.util.RESET_ON_RESUME
import com.talbevio.freeproxy.custom.util.SPLASH_TIME
import com.talbevio.freeproxy.custom.util.STOPPED_NOTIFICATION_ID
import com.talbevio.freeproxy.custom.util.WRITING_ANIM_DELAY_TIME
import com.talbevio.freeproxy.custom.util.createToast
import com.talbevio.freeproxy.custom.util.getAppVersion
import com.talbevio.freeproxy.custom.util.hideAppBar
import com.talbevio.freeproxy.custom.util.hideStatusBar
import com.talbevio.freeproxy.custom.util.openNextPage
import com.talbevio.freeproxy.custom.util.openUrl
import com.talbevio.freeproxy.custom.util.typeWrite
import com.talbevio.freeproxy.custom.util.withAppLocale
import com.talbevio.freeproxy.databinding.ActivitySplashBinding
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.util.Utils

import dagger.hilt.android.AndroidEntryPoint

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint(AppCompatActivity::class)
class SplashActivity : Hilt_SplashActivity(), View.OnClickListener {

    private lateinit var binding: ActivitySplashBinding
    private val viewModel: SplashViewModel by viewModels()


    private var hasPermission = false
    private var timer: Timer? = null
    private var time = SPLASH_TIME
    private var toast: Toast? = null
    val stepTexts = ArrayList<String>()

    /**
     * Result of the system VPN consent screen. Approval starts the data request; refusal closes
     * the app's entry screen.
     */
    private val requestVpnPermission =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                hasPermission = true
                viewModel.getBaseUrlWithData()
            } else {
                finish()
            }
        }

    /**
     * Wraps the context in the app's locale so every `getString` call here returns text in that
     * language.
     */
    override fun attachBaseContext(newBase: android.content.Context) = super.attachBaseContext(newBase.withAppLocale())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    /**
     * Clears the "stopped" notification, starts the view model's broadcast listener and loads the
     * step labels. Their indices 0 to 3 match the values of `currentStep`.
     */
    private fun handleIntent(intent: Intent) {
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(STOPPED_NOTIFICATION_ID)

        viewModel.startListenBroadcast()


        stepTexts.addAll(
            arrayListOf(
                getString(R.string.step_1_info),
                getString(R.string.step_2_info),
                getString(R.string.step_3_info),
                getString(R.string.step_4_info)
            )
        )

        AppLogger.d("KARVEL", "connect to plash config? ${G.connectedToSplashConfig}")

        // The counter rises before each 100 ms delay and is checked after it. The loop exits at
        // `waitTime` 1100, so `runNext` runs after at most 11 delays, or as soon as `G.isRunning`
        // is set.
        lifecycleScope.launch {
            // Wait up to about a second for the running state to become known
            while (G.isRunning == null) {
                waitTime += 100
                delay(100)
                if (waitTime > 1000) {
                    break
                }
            }
            runNext()
        }
    }

    var waitTime = 0

    fun runNext() {
        // Fast path: it returns before `binding` is inflated, so nothing below, including the
        // observers, is set up in this case.
        if (G.isRunning == true && !G.connectedToSplashConfig) {
            val retrievedData: Data? = MmkvManager.decodeAppData()
            AppLogger.d("KARVEL", "DATA RETRIEVED: $retrievedData")
            G.data = retrievedData
            AppLogger.d("KARVEL", "runNext")
            openNextPage(this, HomeActivity::class.java, true)

            return
        }
        // `commit` writes synchronously, so the flag is stored before the splash flow goes on.
        getSharedPreferences("my_shared_prefs", MODE_MULTI_PROCESS)
            .edit()
            .putBoolean(RESET_ON_RESUME, false)
            .commit()

        AppLogger.e("KARVEL", "RESET_ON_RESUME = false splash")

        // The screen stays on while data loads; `onDestroy` clears this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        MmkvManager.removeAllServer()
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        writingAnim()

        Glide.with(this)
            .load(R.drawable.logo)
            .into(binding.imageView)

        binding.btnRetry.setOnClickListener(this)

        hideStatusBar(this)
        hideAppBar(this)

        binding.txtVersion.text = getString(R.string.version_, getAppVersion(this))

        // Observers are attached before `getBaseUrlWithData` is first called at the end of this
        // method.
        viewModel.requestedIP.observe(this@SplashActivity) { ip ->
            binding.txtIp.text = ip
        }

        viewModel.currentStep.observe(this@SplashActivity) { step ->
            binding.txtStep.text = stepTexts.getOrNull(step) ?: ""
            binding.stepView.go(step, true)
        }

        viewModel.splashAdLoaded.observe(this@SplashActivity) { data ->
            data ?: return@observe
            // The countdown stops so it cannot cancel the request while the ad is on screen.
            stopSplashTimer(true)

            G.splashAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    AppLogger.d("KARVEL", "onAdClicked")
                }

                override fun onAdDismissedFullScreenContent() {
                    AppLogger.d("KARVEL", "onAdDismissedFullScreenContent")
                    // Posting `Success` reuses the `Status.Success` branch below, which stores the
                    // data and opens `HomeActivity`.
                    viewModel.data.value = Status.Success(data)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    AppLogger.d("KARVEL", "onAdFailedToShowFullScreenContent")
                    viewModel.data.value = Status.Success(data)
                }

                override fun onAdImpression() {
                    AppLogger.d("KARVEL", "onAdImpression")
                }

                override fun onAdShowedFullScreenContent() {
                    AppLogger.d("KARVEL", "onAdShowedFullScreenContent")
                    G.data = data
                    // The full-screen ad covers this activity and triggers `onStop`. Setting the
                    // flag here makes `onStop` return early, so the activity is not finished and
                    // the VPN service is not stopped.
                    isFinished = true
                }
            }

            G.splashAd?.show(this)
        }

        viewModel.showUpdateDialog.observe(this@SplashActivity) { data ->
            data ?: return@observe
            showUpdateDialog(data.splashDialog)
        }

        viewModel.data.observe(this@SplashActivity) { status ->
            when (status) {
                is Status.Initial -> {}

                is Status.Loading -> {
                    // Each `Loading` state schedules the countdown and shows the "getting data"
                    // text instead of the failure views.
                    startSplashTimer()
                    binding.txtGettingData.visibility = View.VISIBLE
                    binding.txtFailedData.visibility = View.GONE
                    binding.btnRetry.visibility = View.GONE
                }

                is Status.Error -> {
                    stopSplashTimer()
                    // A new toast cancels the previous one so messages don't queue. Empty or null
                    // messages show only the retry views.
                    if (!status.message.isNullOrEmpty()) {
                        toast?.cancel()
                        toast = createToast(this, status.message)?.apply {
                            show()
                        }
                    }
                    binding.txtGettingData.visibility = View.GONE
                    binding.txtFailedData.visibility = View.VISIBLE
                    binding.btnRetry.visibility = View.VISIBLE
                }

                is Status.Success -> {
                    // A `Success` with null data is ignored and the screen stays as it is.
                    val retrievedData: Data = status.data ?: return@observe
                    G.data = retrievedData
                    MmkvManager.encodeAppData(retrievedData)
                    // Marked before navigation so the `onStop` caused by leaving this screen
                    // doesn't finish it early or stop the VPN service.
                    isFinished = true

                    AppLogger.d("KARVEL", "Status.Success")

                    openNextPage(this, HomeActivity::class.java, true)
                }
            }
        }

        // `VpnService.prepare` returns null when consent is already given. Otherwise it returns
        // the intent for the system consent screen, which the dialog launches.
        val vpnIntent = VpnService.prepare(this)
        if (vpnIntent == null) {
            hasPermission = true
            viewModel.getBaseUrlWithData()
        } else {
            grantPermissionDialog(vpnIntent)
        }

    }

    /**
     * The dialog can't be dismissed by back or outside taps, so the user must either continue to
     * system consent or close the activity.
     */
    private fun grantPermissionDialog(vpnIntent: Intent) {
        val dialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.vpn_connection_request))
            .setMessage(getString(R.string.please_grant_connection_permission_in_the_next_step_to_use_the_application))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                requestVpnPermission.launch(vpnIntent)
            }
            .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                finish()
            }
            .create()
        // Buttons exist only after the dialog is shown, so their colors are set in the show
        // listener.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(
                ResourcesCompat.getColor(resources, R.color.blue, null)
            )
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(
                ResourcesCompat.getColor(resources, R.color.divider, null)
            )
        }
        dialog.show()
    }

    private fun writingAnim() {
        // Both texts are typed in one coroutine, in order, and it is cancelled with the activity's
        // lifecycle.
        lifecycleScope.launch {
            binding.txtAnimTitle.typeWrite(getString(R.string.why_advertising), WRITING_ANIM_DELAY_TIME)
            binding.txtAnimDescription.typeWrite(
                getString(R.string.our_only_source_of_income_is_advertisings),
                WRITING_ANIM_DELAY_TIME
            )
        }
    }

    /**
     * A cancelled `Timer` can't take new tasks, so one is created when the field is null. The task
     * runs at once and then every `ONE_SEC`. Each tick counts `time` down on the UI thread. For
     * example, with `time` at 3, the ticks show 2, 1 and 0. The fourth tick invokes the function
     * returned by `viewModel.cancelAll()`.
     */
    private fun startSplashTimer() {
        if (timer == null) {
            timer = Timer()
        }
        timer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    if (time == 0L) {
                        viewModel.cancelAll()()
                    } else {
                        binding.txtTimer.text = (--time).toString()
                    }
                }
            }
        }, 0, ONE_SEC)
    }

    /**
     * `time` is reset and the field is nulled so the next `startSplashTimer` builds a fresh timer
     * and counts from `SPLASH_TIME` again.
     */
    private fun stopSplashTimer(purge: Boolean = false) {
        timer?.cancel()
        time = SPLASH_TIME
        timer = null
    }

    private fun showUpdateDialog(splashDialog: Dialog) {
        // A fragment dialog must not be shown on an activity that is finishing or destroyed.
        if (isFinishing || isDestroyed) return

        val dialog = UpdateFragment.newInstance(splashDialog)
        dialog.setOnOptionsClickListener(object : OnOptionsClickListener {
            override fun onDownloadClick(link: String?) {
                openUrl(this@SplashActivity, link)
            }

            // Skipping marks the flow finished so `onStop` doesn't close the app during the move
            // to `HomeActivity`.
            override fun onSkipClick() {
                dialog.dismiss()
                AppLogger.d("KARVEL", "skipClicked")
                isFinished = true
                openNextPage(this@SplashActivity, HomeActivity::class.java, true)
            }
        })

        dialog.show(supportFragmentManager, UpdateFragment.TAG)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnRetry -> {
                // Retry runs the same request as the first attempt, so `Loading` restarts the
                // countdown.
                viewModel.getBaseUrlWithData()
            }
        }
    }

    override fun onDestroy() {
        AppLogger.d("KARVEL", "onDestroy: ")
        // Drops the global ad reference along with this screen's timer, toast and keep-screen-on
        // flag.
        G.splashAd = null
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        stopSplashTimer(true)
        toast?.cancel()
        toast = null
        super.onDestroy()
    }

    override fun onStart() {
        AppLogger.d("KARVEL", "onStart: ")
        super.onStart()
    }

    override fun onResume() {
        AppLogger.d("KARVEL", "onResume: ")
        super.onResume()
    }

    override fun onPause() {
        AppLogger.d("KARVEL", "onPause: ")
        super.onPause()
    }

    var isFinished = false
    /**
     * Leaving the splash before a planned navigation ends it. If `G.connectedToSplashConfig` is
     * set, the VPN service is stopped first.
     */
    override fun onStop() {
        AppLogger.d("KARVEL", "onStop1")
        super.onStop()
        if (isFinished) return
        if (G.connectedToSplashConfig) {
            AppLogger.d("KARVEL", "onStop2")
            Utils.stopVService(this)
        }
        finish()
    }

}

/*
 * Loads and then immediately shows one full-screen ad, either rewarded or interstitial, and gives
 * up if loading takes longer than a configured number of seconds. Each show call cancels any
 * running countdown and starts a new one-second timer. The timer then races the SDK's load
 * callback, and a flag created for each call lets only the first of the two report a result. The
 * loaded ad stays in a field until it is dismissed or fails to show. The counter and the timer are
 * shared by both methods, so only one request is tracked at a time.
 */
package com.talbevio.freeproxy.custom.util

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.talbevio.freeproxy.custom.G
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Seconds counted for the current load; it starts from the constructor value and only cancelTimer
 * resets it to 0.
 */
class AdMobManager(private var time: Long = 0) {

    /**
     * At most one countdown is kept here; starting a new request replaces it.
     */
    private var timer: Timer? = null

    /**
     * Built once and reused for every rewarded and interstitial load.
     */
    private val adRequest = AdRequest.Builder().build()

    private var rewardedAd: RewardedAd? = null

    private var interstitialAd: InterstitialAd? = null

    fun showRewardedAd(
        activity: Activity,
        onLoaded: (() -> Unit)? = null,
        onDismissed: (() -> Unit)? = null,
        onFailed: ((String) -> Unit)? = null,
        admobId: String
    ) {

        // Cancelling first stops an older countdown from incrementing the shared counter, and
        // resets the counter so this request counts from 0.
        if (timer != null) {
            cancelTimer()
        }

        // Set by whichever ends first, the countdown or the load, so the other one is dropped.
        val settled = AtomicBoolean(false)
        // Counts seconds while loading and gives up once the configured load time is reached
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Example: the delay is 0, so the first tick runs at once and takes time from 0 to
                // 1. With loadAdTime 5 the fifth tick, at about 4 s, reaches the limit. If G.data
                // is null the limit is 0, so the first tick already times out.
                time++
                if (time >= G.data?.loadAdTime ?: 0) {
                    if (settled.getAndSet(true)) return
                    cancelTimer()
                    rewardedAd = null
                    // The task runs on the Timer's background thread, so the failure callback is
                    // posted to the UI thread.
                    activity.runOnUiThread {
                        onFailed?.invoke("RewardedAd time has finished")
                    }
                    return
                }
                // Once the app is marked as exiting, the countdown stops and any stored ad is
                // dropped without calling any callback.
                if (G.exitFromApp.value == true) {
                    cancelTimer()
                    rewardedAd = null
                }
            }

        }, 0, ONE_SEC)

        RewardedAd.load(activity,
            admobId,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(err: LoadAdError) {
                    if (settled.getAndSet(true)) return
                    cancelTimer()
                    rewardedAd = null
                    // This path does not post to the UI thread, unlike the timeout path, and
                    // passes the SDK's own error message.
                    onFailed?.invoke(err.message)
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    if (settled.getAndSet(true)) return
                    cancelTimer()
                    rewardedAd = ad
                    // An ad that loads after the app starts exiting is discarded unshown, and no
                    // callback fires.
                    if (G.exitFromApp.value == true) {
                        rewardedAd = null
                        return
                    }
                    // The callbacks are attached before show, so that dismissal or a show failure
                    // reaches the caller and clears the stored ad.
                    rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdClicked() {}
                        override fun onAdDismissedFullScreenContent() {
                            onDismissed?.invoke()
                            rewardedAd = null
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            onFailed?.invoke(adError.message)
                            rewardedAd = null
                        }

                        override fun onAdImpression() {}
                        override fun onAdShowedFullScreenContent() {
                            // onLoaded fires when the ad is actually on screen, not when loading
                            // finishes.
                            onLoaded?.invoke()
                        }

                    }
                    // The reward listener is an empty lambda, so a reward earned by the user
                    // triggers nothing here.
                    rewardedAd?.show(activity) { }
                }

            })

    }

    fun showInterstitialAd(
        activity: Activity,
        onLoaded: (() -> Unit)? = null,
        onDismissed: (() -> Unit)? = null,
        onFailed: ((String) -> Unit)? = null,
        admobId: String
    ) {

        // For the same reason as in showRewardedAd, an older countdown must not keep advancing the
        // shared counter.
        if (timer != null) {
            cancelTimer()
        }

        // Shared by the timer task and both load callbacks; getAndSet(true) returns false only for
        // the first caller.
        val settled = AtomicBoolean(false)
        // Counts seconds while loading and gives up once the configured load time is reached
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                time++
                if (time >= G.data?.loadAdTime ?: 0) {
                    if (settled.getAndSet(true)) return
                    cancelTimer()
                    interstitialAd = null
                    activity.runOnUiThread {
                        onFailed?.invoke("InterstitialAd time has finished")
                    }
                    return
                }
                if (G.exitFromApp.value == true) {
                    cancelTimer()
                    interstitialAd = null
                }
            }

        }, 0, ONE_SEC)

        InterstitialAd.load(activity,
            admobId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(err: LoadAdError) {
                    if (settled.getAndSet(true)) return
                    cancelTimer()
                    interstitialAd = null
                    onFailed?.invoke(err.message)
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    if (settled.getAndSet(true)) return
                    cancelTimer()
                    interstitialAd = ad
                    if (G.exitFromApp.value == true) {
                        interstitialAd = null
                        return
                    }
                    interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdClicked() {}
                        override fun onAdDismissedFullScreenContent() {
                            onDismissed?.invoke()
                            interstitialAd = null
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            onFailed?.invoke(adError.message)
                            interstitialAd = null
                        }

                        override fun onAdImpression() {}
                        override fun onAdShowedFullScreenContent() {
                            onLoaded?.invoke()
                        }

                    }
                    // Interstitial show takes no reward listener; the result is reported only
                    // through fullScreenContentCallback.
                    interstitialAd?.show(activity)
                }

            })

    }

    /**
     * Both the timeout tick inside the timer task and the load callbacks call this. Timer.cancel
     * lets the running task finish but stops any later runs.
     */
    private fun cancelTimer() {
        timer?.cancel()
        timer = null
        time = 0
    }
}

// Stand-in for Google Mobile Ads (not served by any registry here): only the members the app calls.
// An ad always loads; shown, it reports shown, an impression, then dismissed.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: Any)
}

object MobileAds {
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        Handler(Looper.getMainLooper()).post { listener.onInitializationComplete(Unit) }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

class RewardItem

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: RewardItem)
}

/** A loaded full-screen ad; [adUnitId] is the id it was loaded with. */
abstract class FullScreenAd(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    protected fun present(activity: Activity, onShown: () -> Unit = {}) {
        val callback = fullScreenContentCallback
        callback?.onAdShowedFullScreenContent()
        callback?.onAdImpression()
        onShown()
        Handler(Looper.getMainLooper()).post { callback?.onAdDismissedFullScreenContent() }
    }

    companion object {
        internal fun <T> deliver(ad: T, onLoaded: (T) -> Unit) {
            Handler(Looper.getMainLooper()).post { onLoaded(ad) }
        }
    }
}

// Stand-in for Google Mobile Ads' rewarded ad (not served): loads at once; shown, it grants one reward.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RewardItem

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(p0: LoadAdError) {}
}

class RewardedAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {
    /**
     * Rewards every show at once, unlike Google Mobile Ads, which rewards only when the user earns
     * it.
     */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) =
        present(activity) { listener.onUserEarnedReward(RewardItem()) }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            deliver(RewardedAd(adUnitId)) { callback.onAdLoaded(it) }
    }
}

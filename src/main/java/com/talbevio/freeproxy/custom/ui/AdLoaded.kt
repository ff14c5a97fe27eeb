/*
 * Stores a loaded interstitial in G's splash slot first and in the main slot second. Each slot is
 * filled only while it is empty, and either may stop the splash timer.
 */
package com.talbevio.freeproxy.custom.ui

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.api.Status
import com.talbevio.freeproxy.custom.data.Data
import com.talbevio.freeproxy.custom.util.ADS_TAG
import com.talbevio.freeproxy.custom.util.AppLogger

fun adLoaded(
    model: SplashViewModel,
    ad: InterstitialAd,
    serverData: Data
) {
    AppLogger.d(ADS_TAG, "Ad loaded")
    if (model.isSplashAdEnable && G.splashAd == null) {
        AppLogger.d(
            ADS_TAG,
            "Splash Ad loaded"
        )
        G.splashAd = ad
        model.splashAdLoaded.value = serverData
        // Keep the timer running while a main ad is still expected and none has failed yet.
        if (!model.isMainAdEnable || model.failedAdsCount > 0) {
            model.stopSplashTimer()
        }
    } else if (model.isMainAdEnable && G.mainAd == null) {
        AppLogger.d(ADS_TAG, "Main Ad loaded")
        G.mainAd = ad
        model.stopSplashTimer()
        // Without a splash ad, the main ad alone ends the splash wait with success.
        if (!model.isSplashAdEnable) {
            model.data.value = Status.Success(serverData)
        }
    }
}

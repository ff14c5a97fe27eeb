/*
 * Counts one failed interstitial load; the first failure may request the main ad once, and when
 * every expected ad has failed, the splash proceeds.
 */
package com.talbevio.freeproxy.custom.ui

import com.talbevio.freeproxy.custom.api.Status
import com.talbevio.freeproxy.custom.data.Data
import com.talbevio.freeproxy.custom.util.ADS_TAG
import com.talbevio.freeproxy.custom.util.AppLogger

fun adFailedToLoad(model: SplashViewModel, serverData: Data) {
    if (model.failedAdsCount == 0 && model.isMainAdEnable && !model.isMainAdRequestSent) {
        AppLogger.d(
            ADS_TAG,
            "Main ad request sent"
        )
        model.loadSingleAd(serverData, serverData.mainAd.id)
        model.isMainAdRequestSent = true
    }
    // Example: with adsCount 2, the second failure ends the wait with success.
    model.failedAdsCount++
    if (model.failedAdsCount >= model.adsCount) {
        model.stopSplashTimer()
        model.data.setValue(Status.Success(serverData))
    }
}

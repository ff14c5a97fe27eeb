/*
 * Applies the awaited server data to the splash. It merges the comma-separated blacklist into G,
 * saves it as per-app proxy settings, sets the ad flags and may stop at an update dialog.
 * Otherwise it advances a step, then either connects to a splash config or advances two more steps
 * and posts success.
 */
package com.talbevio.freeproxy.custom.ui

import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.api.Status
import com.talbevio.freeproxy.custom.data.Data
import com.talbevio.freeproxy.custom.util.AppLogger
import com.talbevio.freeproxy.custom.util.IRAN_COUNTRY_CODE
import com.talbevio.freeproxy.custom.util.getAppVersion
import com.talbevio.freeproxy.handler.MmkvManager
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun informationLoad(model: SplashViewModel, serverDataDeferred: Deferred<Data?>) {
    // A null result leaves the splash untouched, and nothing is posted.
    serverDataDeferred.await()?.let { serverData ->
        val blacklist = G.blacklist
        // When G.blacklist is null, the server list is dropped and an empty set is saved.
        blacklist?.addAll(serverData.blacklist.split(","))
        AppLogger.d("ASGHAR", G.blacklist.toString())
        MmkvManager.encodeSettings("pref_per_app_proxy_set", G.blacklist ?: mutableSetOf<String>())
        model.isSplashAdEnable = serverData.splashAd.on == true
        model.isMainAdEnable = serverData.mainAd.on == true
        val splashDialog = serverData.splashDialog
        // A missing app version becomes Int.MAX_VALUE, so the update dialog never shows.
        val currentAppVersionCode = getAppVersion(model.app)
            ?.toInt() ?: Int.MAX_VALUE
        // Example: code 5 with dialog version "7" shows the dialog. An unparsable version counts
        // as 0 and never does.
        if (splashDialog.show && currentAppVersionCode < splashDialog.version.toIntOrNull() ?: 0) {
            withContext(Dispatchers.Main) {
                model.showUpdateDialog.value = serverData
            }
            return
        }

        G.userIsFromIran = serverData.countryCode == IRAN_COUNTRY_CODE
        model.goNextStep()
        AppLogger.d(
            "ASGHAR",
            "userIsFromIran? ${G.userIsFromIran}, hasVpnPermission? ${model.hasVpnPermission}, loadSplashAd? ${serverData.loadSplashAd}, " +
                    "splashConfigs=${serverData.splashConfigs}"
        )
        if (G.userIsFromIran
            && model.hasVpnPermission
            && serverData.loadSplashAd
            && !serverData.splashConfigs.isNullOrEmpty()
        ) {
            model.connectToSplashConfig(serverData)
        } else {
            model.goNextStep()
            model.goNextStep()
            // postValue can be called from this coroutine's thread, unlike the dialog update
            // above, which switches to Main.
            model.data.postValue(Status.Success(serverData))
        }

    }
}

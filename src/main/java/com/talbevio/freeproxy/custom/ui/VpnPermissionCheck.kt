/*
 * Acts only when VPN permission is already granted: it records that, then stops the running
 * service or starts FakeVpnService.
 */
package com.talbevio.freeproxy.custom.ui

import android.content.Intent
import android.net.VpnService
import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.service.FakeVpnService
import com.talbevio.freeproxy.util.Utils
import kotlinx.coroutines.delay

suspend fun vpnPermissionCheck(model: SplashViewModel) {
    val intent = VpnService.prepare(model.app)
    // VpnService.prepare returns null when consent was already given. Otherwise nothing changes
    // here.
    if (intent == null) {
        model.hasVpnPermission = true
        if (G.isRunning == true) {
            Utils.stopVService(model.app)
        } else {
            model.app.startService(Intent(model.app, FakeVpnService::class.java))
            // Gives the started service two seconds before the caller continues.
            delay(2000)
        }
    }
}

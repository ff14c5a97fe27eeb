/*
 * Holds the VPN tunnel for the running core. Each start command passes the splash flag and a
 * seconds count to V2RayServiceManager.startCore. setupTun and stopTun open and close the single
 * descriptor kept in tun, and both revoking the VPN and destroying the service lead away from the
 * running tunnel.
 */
package com.talbevio.freeproxy.service

import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.ParcelFileDescriptor
import com.talbevio.freeproxy.handler.MmkvManager

/** The VPN interface; V2RayServiceManager runs the core and the messages around it. */
class V2RayVpnService : VpnService() {
    private var tun: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        V2RayServiceManager.startCore(
            this, intent?.getBooleanExtra("is_splash", false) ?: false, intent?.getIntExtra("seconds", 0) ?: 0
        )
        return START_NOT_STICKY
    }

    /** Builds the tunnel; the apps in "pref_per_app_proxy_set" and this app stay outside it. */
    fun setupTun(session: String): Boolean {
        // The tunnel owns one /30 address and routes every IPv4 destination, so all IPv4 traffic
        // of the apps left inside goes through it.
        val builder = Builder().setMtu(1500).setSession(session)
            .addAddress("26.26.26.1", 30).addRoute("0.0.0.0", 0)
        val dns = MmkvManager.decodeSettingsString("pref_vpn_dns") ?: "1.1.1.1"
        dns.split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { builder.addDnsServer(it) }
        val apps = MmkvManager.decodeSettingsStringSet("pref_per_app_proxy_set").orEmpty() + packageName
        for (app in apps) {
            try {
                builder.addDisallowedApplication(app)
            } catch (e: PackageManager.NameNotFoundException) {
                // An app no longer installed is skipped.
            }
        }
        // Any earlier tunnel is closed first, so repeated calls keep at most one open descriptor.
        // establish returns null when the app has no VPN consent, and setupTun then reports false.
        stopTun()
        tun = builder.establish()
        return tun != null
    }

    fun stopTun() {
        tun?.close()
        tun = null
    }

    override fun onRevoke() {
        V2RayServiceManager.stopV2Ray(applicationContext)
    }

    override fun onDestroy() {
        stopTun()
        super.onDestroy()
    }
}

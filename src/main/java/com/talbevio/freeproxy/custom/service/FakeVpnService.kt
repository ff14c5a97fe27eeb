package com.talbevio.freeproxy.custom.service

import android.content.Intent
import android.net.VpnService

/** A VpnService that ends itself at once. */
class FakeVpnService : VpnService() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        stopSelf()
        return START_NOT_STICKY
    }
}

/*
 * Measures a server's delay off the main thread whenever it is started with message 7. One of four
 * pool threads loads the stored config for the guid, builds the core's config from it, measures
 * the delay and broadcasts the result to the UI. With several requests queued, results arrive in
 * the order the measurements finish.
 */
package com.talbevio.freeproxy.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.util.MessageUtil
import libv2ray.V2RayCore
import java.util.concurrent.Executors

/** Ping test: message 7 with a guid is answered with 71 and Pair(guid, delay ms), -1 on failure. */
class V2RayTestService : Service() {
    private val executor = Executors.newFixedThreadPool(4)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.getIntExtra("key", 0) == 7) {
            val guid = intent.getStringExtra("content") ?: return START_NOT_STICKY
            executor.execute {
                // A guid with no stored config yields -1 without calling the core.
                val delay = MmkvManager.decodeServerConfig(guid)?.let {
                    V2RayCore.measureDelay(V2RayServiceManager.buildConfig(it))
                } ?: -1L
                MessageUtil.sendMsg2UI(this, 71, Pair(guid, delay))
            }
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        executor.shutdown()
        super.onDestroy()
    }
}

/*
 * Sends the app's internal messages as broadcasts limited to its own package. Each carries an int
 * code under "key" and a serializable payload under "content". Messages for the ping tester
 * instead start V2RayTestService with the same two extras.
 */
package com.talbevio.freeproxy.util

import android.content.Context
import android.content.Intent
import com.talbevio.freeproxy.service.V2RayServiceManager
import com.talbevio.freeproxy.service.V2RayTestService
import java.io.Serializable

object MessageUtil {
    const val ACTION_ACTIVITY = "com.v2ray.ang.action.activity"

    /** Private action the service side listens on; only this app's package receives it. */
    fun serviceAction(ctx: Context) = ctx.packageName + ".action.service"

    fun sendMsg2Service(ctx: Context, what: Int, content: Serializable) {
        V2RayServiceManager.listen(ctx)
        sendMsg(ctx, serviceAction(ctx), what, content)
    }

    fun sendMsg2TestService(ctx: Context, what: Int, content: Serializable) {
        // Because this goes through startService, each ping request reaches the service's
        // onStartCommand even when the service is not yet running.
        ctx.startService(
            Intent(ctx, V2RayTestService::class.java).putExtra("key", what).putExtra("content", content)
        )
    }

    fun sendMsg2UI(ctx: Context, what: Int, content: Serializable) = sendMsg(ctx, ACTION_ACTIVITY, what, content)

    private fun sendMsg(ctx: Context, action: String, what: Int, content: Serializable) {
        ctx.sendBroadcast(Intent(action).setPackage(ctx.packageName).putExtra("key", what).putExtra("content", content))
    }
}

/*
 * Runs V2RayVpnService and V2RayTestService under Robolectric, with VpnService.Builder and
 * ParcelFileDescriptor shadowed and a local echo server acting as the remote server. Each test
 * stores a VLESS profile aimed at that server and starts a service through V2RayServiceManager or
 * MessageUtil. It then runs the queued intent by hand and idles the main looper, so broadcasts
 * reach a receiver that logs each key and its content. Assertions compare the order of logged keys
 * and the state of V2RayCore. tearDown stops the core and closes the echo socket.
 */
package com.talbevio.freeproxy.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.core.content.ContextCompat
import com.talbevio.freeproxy.custom.util.AppCustomConfig
import com.talbevio.freeproxy.dto.EConfigType
import com.talbevio.freeproxy.dto.ProfileItem
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.util.MessageUtil
import com.talbevio.freeproxy.util.Utils
import libv2ray.V2RayCore
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowParcelFileDescriptor
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VpnServiceTest.TunBuilder::class, VpnServiceTest.TunFile::class])
class VpnServiceTest {
    /** The host has no VPN system service: the builder records what it is given and hands out a file. */
    @Implements(VpnService.Builder::class)
    class TunBuilder {
        @RealObject lateinit var real: VpnService.Builder
        /**
         * Shared by all builders and kept across tests, so setUp clears it.
         */
        companion object { val disallowed = mutableListOf<String>() }
        /**
         * The address is accepted and dropped; returning the real builder keeps the service's call
         * chain going.
         */
        @Implementation protected fun addAddress(a: String, p: Int): VpnService.Builder = real
        @Implementation protected fun addRoute(a: String, p: Int): VpnService.Builder = real
        @Implementation protected fun addDnsServer(a: String): VpnService.Builder = real
        @Implementation protected fun addDisallowedApplication(p: String): VpnService.Builder = real.also { disallowed.add(p) }
        /**
         * A read-only descriptor on an empty temp file lets establish succeed without a tunnel
         * device.
         */
        @Implementation protected fun establish(): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /** Closing a descriptor on JDK 17 needs java.io opened to Robolectric; the stand-in tunnel file is just dropped. */
    @Implements(ParcelFileDescriptor::class)
    class TunFile : ShadowParcelFileDescriptor() {
        @Implementation override fun close() {}
    }

    /**
     * JUnit builds a new instance for each test, so remote and socksPort get fresh ports each
     * time.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val msgs = mutableListOf<Pair<Int, Any?>>()
    private val remote = ServerSocket(0)
    private val socksPort = freePort()
    private val receiver = object : BroadcastReceiver() {
        @Suppress("DEPRECATION")
        override fun onReceive(c: Context, i: Intent) { msgs.add(i.getIntExtra("key", 0) to i.extras?.get("content")) }
    }

    /**
     * Port 0 lets the system pick a free port; closing it leaves that number for the service to
     * bind.
     */
    private fun freePort() = ServerSocket(0).use { it.localPort }
    /**
     * Keys 24, 34 and 44 are left out of the order checks; startThenStop checks 24 and 44 on the
     * raw list instead.
     */
    private fun keys() = msgs.map { it.first }.filter { it !in setOf(24, 34, 44) }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun select(port: Int) = MmkvManager.encodeServerConfig("", ProfileItem(EConfigType.VLESS, "germany",
        "127.0.0.1", port.toString(), "b831381d-6324-4d53-ad4f-8cda48b30811")).also { MmkvManager.setSelectServer(it) }

    /**
     * startV2Ray only queues an intent on the shadow application; create and startCommand then run
     * it as the system would.
     */
    private fun runStartedService(): VpnService {
        val intent = shadowOf(app).nextStartedService
        return Robolectric.buildService(V2RayVpnService::class.java, intent).create().startCommand(0, 1).get()
    }

    @Before
    fun setUp() {
        MmkvManager.removeAllServer()
        MmkvManager.encodeSettings("pref_socks_port", socksPort.toString())
        MmkvManager.encodeSettings(AppCustomConfig.PREF_HTTP_PORT, freePort().toString())
        MmkvManager.encodeSettings("pref_per_app_proxy_set", setOf<String>())
        ContextCompat.registerReceiver(app, receiver, IntentFilter(MessageUtil.ACTION_ACTIVITY), Utils.receiverFlags())
        TunBuilder.disallowed.clear()
        // Echo server: the loop ends when tearDown closes remote and accept throws, and the
        // one-byte buffer sends back every byte as soon as it arrives.
        thread(isDaemon = true) {
            while (true) {
                val s = runCatching { remote.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { s.use { it.getInputStream().copyTo(it.getOutputStream(), 1) } }
            }
        }
    }

    @After
    fun tearDown() {
        V2RayCore.stop()
        remote.close()
        WorkManagerImpl.setDelegate(null) // G.onCreate initializes WorkManager again for the next test
    }

    @Test
    fun startThenStop_relaysAndBroadcastsInOrder() {
        select(remote.localPort)
        V2RayServiceManager.startV2Ray(app)
        val service = runStartedService()
        idle()
        assertEquals(listOf(31, 54, 64), keys())
        // These index the raw list, so no dropped key may arrive among the first three messages;
        // key 54 carries the profile name and key 64 carries false.
        assertEquals("germany" to false, msgs[1].second to msgs[2].second)
        // The core relays the socks port to the echo server as plain TCP, so the five bytes come
        // back unchanged.
        Socket("127.0.0.1", socksPort).use { s ->
            s.getOutputStream().write("hello".toByteArray())
            assertEquals("hello", String(s.getInputStream().readNBytes(5)))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1L, msgs.last { it.first == 44 }.second)
        assertTrue(msgs.first { it.first == 24 }.second is String)
        // The final list expects 11 after this first key 1 message, 64 and 41 from stopVService,
        // and 12 after the second one.
        MessageUtil.sendMsg2Service(app, 1, "")
        idle()
        Utils.stopVService(app)
        idle()
        MessageUtil.sendMsg2Service(app, 1, "")
        idle()
        assertEquals(listOf(31, 54, 64, 11, 64, 41, 12), keys())
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertFalse(V2RayCore.isRunning)
    }

    @Test
    fun refusedStart_gives32() {
        select(remote.localPort)
        // Holding socksPort makes the core's bind fail, so only 32 arrives and the service stops
        // itself.
        ServerSocket(socksPort, 50, InetAddress.getLoopbackAddress()).use {
            V2RayServiceManager.startV2Ray(app)
            val service = runStartedService()
            idle()
            assertEquals(listOf(32), keys())
            assertTrue(shadowOf(service).isStoppedBySelf)
        }
    }

    @Test
    fun pingTest_openAndClosedPorts() {
        val open = select(remote.localPort)
        // Nothing listens on this freshly freed port, so its delay is -1; both keys stay stored
        // and each is pinged by key.
        val closed = select(freePort())
        MessageUtil.sendMsg2TestService(app, 7, open)
        MessageUtil.sendMsg2TestService(app, 7, closed)
        repeat(2) {
            Robolectric.buildService(V2RayTestService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        }
        // Delays are measured off the main thread, so this polls up to 200 times 25 ms, about five
        // seconds.
        repeat(200) { if (msgs.size < 2) { Thread.sleep(25); idle() } }
        val results = msgs.filter { it.first == 71 }.map { it.second as Pair<*, *> }.associate { it.first to it.second as Long }
        // The core rounds connect time up to whole milliseconds: 0.3 ms gives (300000 + 999999) /
        // 1000000 = 1.
        assertTrue(results[open]!! >= 1L)
        assertEquals(-1L, results[closed])
    }

    @Test
    fun splashMode_stopsAfterItsSeconds() {
        select(remote.localPort)
        V2RayServiceManager.startV2Ray(app, true, 3)
        runStartedService()
        idle()
        assertEquals(true, msgs.first { it.first == 64 }.second)
        // After two of the three seconds the core still runs; the third second adds 64 with false
        // and 41, and stops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(V2RayCore.isRunning)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(31, 54, 64, 64, 41), keys())
        assertEquals(false, msgs.last { it.first == 64 }.second)
        assertFalse(V2RayCore.isRunning)
    }

    @Test
    fun perAppList_reachesTheVpnBuilder() {
        MmkvManager.encodeSettings("pref_per_app_proxy_set", setOf("org.example.bank", "org.example.game"))
        select(remote.localPort)
        V2RayServiceManager.startV2Ray(app)
        runStartedService()
        idle()
        // The service's own package is excluded as well as the two stored ones.
        assertEquals(setOf("org.example.bank", "org.example.game", app.packageName), TunBuilder.disallowed.toSet())
    }
}

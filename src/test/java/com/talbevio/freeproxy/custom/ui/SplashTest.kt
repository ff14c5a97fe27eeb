/*
 * Runs SplashActivity from the launcher intent under Robolectric against an AppServer started for
 * each test, with the tun shadows from VpnServiceTest in place of real interfaces. The flow is
 * first allowed to reach the licence check, which leaves the view model's data as an error saying
 * "Not Valid!". behindTheCheck then calls the private steps by reflection and writes the private
 * fields those steps would set, so later stages can be asserted. The served data file copies
 * stubs/server/data.json with its port numbers switched to ports on this machine. tearDown stops
 * the server, the V2Ray core and the open socket, and clears the WorkManager delegate.
 */
package com.talbevio.freeproxy.custom.ui

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.api.Status
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.service.V2RayTestService
import com.talbevio.freeproxy.service.V2RayVpnService
import com.talbevio.freeproxy.service.VpnServiceTest
import com.talbevio.freeproxy.util.Utils
import kotlinx.coroutines.runBlocking
import libv2ray.V2RayCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import server.AppServer
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The splash from its launcher intent, with the app's server stand-in (stubs/server) on this machine.
 * The licence check refuses this build; the later steps are run as getBaseUrlWithData runs them after it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VpnServiceTest.TunBuilder::class, VpnServiceTest.TunFile::class])
class SplashTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A listening loopback socket whose port replaces 10804 in the data file, so the config using
     * that port finds something accepting connections; the other replaced ports come from freePort
     * and have nothing listening.
     */
    private val open = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private lateinit var server: AppServer
    private lateinit var controller: ActivityController<SplashActivity>
    /**
     * These are getters, so each use reads the current controller's activity; ViewModelProvider
     * returns the same SplashViewModel for the same activity.
     */
    private val activity get() = controller.get()
    private val model get() = ViewModelProvider(activity)[SplashViewModel::class.java]

    /**
     * Binds a free port and closes the socket at once, leaving a port number with nothing
     * listening on it.
     */
    private fun freePort() = ServerSocket(0).use { it.localPort }

    /** The served data file with the configs' ports on this machine and the update version given. */
    private fun data(version: String = "4000118") = File.createTempFile("data", ".json").apply {
        deleteOnExit()
        // Swaps 10804 for the open socket's port and 10805, 10808 and 10809 for closed free ports.
        // The version is replaced only where the text reads exactly "version": "4000118" with that
        // spacing.
        writeText(File("stubs/server/data.json").readText().replace("10804", open.localPort.toString())
            .replace("10805", freePort().toString()).replace("10808", freePort().toString())
            .replace("10809", freePort().toString()).replace("\"version\": \"4000118\"", "\"version\": \"$version\""))
    }

    @Before
    fun setUp() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // A null prepare result means VPN consent is already given, so no consent dialog appears
        // unless a test sets an intent.
        ShadowVpnService.setPrepareResult(null)
        // Resets the G fields that an earlier test, such as the IR flow, may have set.
        G.isRunning = false
        G.connectedToSplashConfig = false
        G.splashAd = null
        G.mainAd = null
        G.data = null
    }

    @After
    fun tearDown() {
        // The server is started only by launch or by a test, so it may be uninitialized if a test
        // failed early.
        if (::server.isInitialized) server.stop()
        // Stops the core, which the IR test starts.
        V2RayCore.stop()
        open.close()
        WorkManagerImpl.setDelegate(null)
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun runUntil(done: () -> Boolean) = runAppUntil(app, done = done)

    private fun visible(id: Int) = activity.findViewById<View>(id)!!.visibility == View.VISIBLE
    /**
     * Class name of the next activity started from the splash, or null; each call removes that
     * entry from Robolectric's started-activity queue.
     */
    private fun nextActivity() = shadowOf(activity).nextStartedActivity?.component?.className

    /** Starts from the launcher intent; the flow runs up to the licence check, which refuses. */
    private fun launch(dataFile: File = data()) {
        server = AppServer.start(dataFile = dataFile)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Confirms the launcher intent targets SplashActivity before the activity is built from
        // it.
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        controller = Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        // The flow stops at the refused licence check, which sets data to an error.
        runUntil { model.data.value is Status.Error }
        assertEquals("Not Valid!", model.data.value!!.message)
    }

    /**
     * Takes the first declared method with that name, ignoring its signature, and opens it to
     * reflection; a suspend method's compiled form takes a trailing Continuation.
     */
    private fun member(name: String) = SplashViewModel::class.java.declaredMethods.first { it.name == name }.apply { isAccessible = true }
    private fun field(name: String) = SplashViewModel::class.java.getDeclaredField(name).apply { isAccessible = true }
    private suspend fun SplashViewModel.call(name: String, vararg args: Any?): Any? =
        suspendCoroutineUninterceptedOrReturn { c: Continuation<Any?> -> member(name).invoke(this, *args, c) }

    /** getBaseUrlWithData past the licence check, in its order: mirrors' list, random address, information. */
    private fun behindTheCheck() = runBlocking {
        val vm = model
        val ips = vm.call("getBaseIps") as ArrayList<*>
        assertTrue("the mirrors gave no address", ips.isNotEmpty())
        // The private fields are set by hand because the steps that would set them were skipped.
        field("ipList").set(vm, ips)
        // The index is chosen from ips and the current blockedIndexList, then stored in
        // randomIndex.
        val index = member("getRandomIndex").invoke(vm, ips, field("blockedIndexList").get(vm)) as Int
        field("randomIndex").setInt(vm, index)
        // getSelectedIp is called after randomIndex is written, so G.selectedIp is the address at
        // that index.
        G.selectedIp = vm.getSelectedIp()
        vm.requestedIP.postValue(ips[index].toString().split(".").last())
        vm.call("getInformation")
    }

    @Test
    fun launcherAsksVpnConsentAndStopsAtTheLicenceCheckWithRetry() {
        // A non-null prepare result makes the splash explain and ask for VPN consent; the 1200 ms
        // covers the wait before the dialog shows.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        server = AppServer.start(dataFile = data())
        controller = Robolectric.buildActivity(SplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        idle(1200)
        val dialog = ShadowDialog.getLatestDialog()!!
        assertEquals(app.getString(R.string.please_grant_connection_permission_in_the_next_step_to_use_the_application),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.findViewById<View>(android.R.id.button1)!!.performClick()
        idle()
        // Reset before the result arrives, so a later prepare call reports that consent is given.
        ShadowVpnService.setPrepareResult(null)
        // Returns RESULT_OK for the consent request the activity started.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        runUntil { model.data.value is Status.Error }
        assertEquals("Not Valid!", ShadowToast.getTextOfLatestToast())
        assertTrue(visible(R.id.txtFailedData) && visible(R.id.btnRetry))
        activity.findViewById<View>(R.id.btnRetry)!!.performClick()
        // After Retry, waits until the loading text is hidden and the error state is back.
        runUntil { model.data.value is Status.Error && !visible(R.id.txtGettingData) }
        assertTrue(visible(R.id.btnRetry))
        // No request reaches the server before the licence check.
        assertTrue("nothing is fetched before the check", server.requests.isEmpty())
        assertEquals(null, nextActivity())
    }

    @Test
    fun otherCountryGoesHomeWithTheDataStored_failingAndUnreachableMirrorsArePassedOver() {
        launch()
        server.failingHosts.add("mirror-one.example")
        // Puts a URL with a closed port first in the mirror list, so the first mirror tried cannot
        // be reached.
        model.servers.add(0, "https://mirror-one.example:${freePort()}/ips.txt")
        behindTheCheck()
        runUntil { model.data.value is Status.Success }
        idle()
        assertEquals(HomeActivity::class.java.name, nextActivity())
        // The addresses came from mirror-two after the earlier mirrors failed.
        assertTrue(server.requests.any { it.startsWith("GET mirror-two.example /ips.txt") })
        assertTrue(server.requests.any { it == "GET ${server.ip} /api/v1/mobile/config" })
        assertEquals(server.ip.split(".").last(), activity.findViewById<TextView>(R.id.txtIp)!!.text.toString())
        val stored = MmkvManager.decodeAppData()!!
        assertEquals("DE", stored.countryCode)
        // Each stored config's remark is the text after '#'.
        assertEquals(listOf("germany", "france", "japan", "canada"), stored.configs.map { it.substringAfter('#') })
        assertTrue(stored.configs[0].startsWith("vless://b831381d-6324-4d53-ad4f-8cda48b30811@127.0.0.1:10801"))
        assertEquals("1.1.1.1", MmkvManager.decodeSettingsString("pref_vpn_dns"))
        assertTrue(MmkvManager.decodeSettingsStringSet("pref_per_app_proxy_set")!!.contains("com.example.bank"))
        assertEquals(4, model.currentStep.value)
    }

    @Test
    fun mirrorsThatGiveNothingEndInTheErrorStateWithRetry() {
        launch()
        server.failingHosts += listOf("mirror-one.example", "mirror-two.example")
        val vm = model
        vm.data.value = Status.Loading() // as getBaseUrlWithData starts
        idle()
        assertTrue(visible(R.id.txtGettingData) && !visible(R.id.btnRetry))
        // getBaseIps runs on a daemon thread so the test thread can keep pumping the main looper
        // that receives the posted values, and a stuck call does not keep the JVM alive.
        thread(isDaemon = true) { runBlocking { vm.call("getBaseIps") } }
        runUntil { vm.data.value is Status.Error }
        idle()
        assertEquals(app.getString(R.string.servers_are_unavailable_please_try_again), ShadowToast.getTextOfLatestToast())
        assertTrue(visible(R.id.txtFailedData) && visible(R.id.btnRetry))
    }

    @Test
    fun iranImportsSplashConfigsPingsStartsTheFastestAndShowsTheAdBeforeHome() {
        launch()
        server.country = "IR"
        behindTheCheck()
        // Each poll removes one started activity, so the first activity seen has to be
        // HomeActivity; the also block asserts that.
        runUntil { nextActivity()?.also { assertEquals(HomeActivity::class.java.name, it) } != null }
        assertTrue(G.userIsFromIran && model.hasVpnPermission)
        val pings = model.serversCache.associate { it.profile.remarks to it.ping }
        assertEquals(setOf("sweden", "finland"), pings.keys)
        // -1 marks a config whose ping failed.
        assertEquals(-1L, pings["finland"])
        assertTrue(pings["sweden"]!! > 0)
        // The only config with a positive ping becomes the selected server.
        assertEquals(model.serversCache.single { it.profile.remarks == "sweden" }.guid, MmkvManager.getSelectServer())
        assertTrue(V2RayCore.isRunning && G.connectedToSplashConfig)
        assertEquals("splash-ad", G.splashAd!!.adUnitId)
        assertNotNull("the activity showed the ad", G.splashAd!!.fullScreenContentCallback)
        assertEquals("main-ad", G.mainAd!!.adUnitId)
        assertEquals("IR", G.data!!.countryCode)
        // Stops the VPN service that the IR flow started.
        Utils.stopVService(app)
    }

    @Test
    fun higherVersionShowsTheUpdateDialogAndSkipGoesHome() {
        // A served version of 4000200 instead of 4000118 is what leads the splash to show
        // UpdateFragment.
        launch(data(version = "4000200"))
        behindTheCheck()
        runUntil { activity.supportFragmentManager.findFragmentByTag("UpdateFragment")?.view != null }
        val update = activity.supportFragmentManager.findFragmentByTag("UpdateFragment") as UpdateFragment
        // Home is not started while the update dialog is showing.
        assertEquals(null, nextActivity())
        update.requireView().findViewById<View>(R.id.btnSkip)!!.performClick()
        idle()
        assertEquals(HomeActivity::class.java.name, nextActivity())
    }

    @Test
    fun configThatCannotBeDecryptedGivesTheErrorState() {
        launch()
        // Set after launch, so only the configs fetched by behindTheCheck arrive in a form that
        // cannot be decrypted.
        server.corrupt = true
        behindTheCheck()
        // Waits for an error other than the licence refusal.
        runUntil { model.data.value.let { it is Status.Error && it.message != "Not Valid!" } }
        idle()
        assertNotEquals("Not Valid!", ShadowToast.getTextOfLatestToast())
        assertTrue(visible(R.id.txtFailedData) && visible(R.id.btnRetry))
        assertEquals(null, nextActivity())
        // Nothing is stored when decryption fails.
        assertEquals(null, MmkvManager.decodeAppData())
    }
}

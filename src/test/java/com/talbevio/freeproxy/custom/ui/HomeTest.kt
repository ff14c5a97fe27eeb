/*
 * Drives HomeActivity under Robolectric against real loopback sockets. Two listening ServerSockets
 * stand for reachable servers and a released port for an unreachable one, so pings give real
 * delays for two servers and -1 for the third. setUp seeds the settings and G before each test.
 * Tests launch activities through launch and advance time with runAppUntil, which also starts the
 * services the app asked for. They then check fragments, stored settings and shown texts.
 */
package com.talbevio.freeproxy.custom.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.adaptor.ServersAdapter
import com.talbevio.freeproxy.custom.api.Status
import com.talbevio.freeproxy.custom.data.Data
import com.talbevio.freeproxy.custom.util.AppCustomConfig
import com.talbevio.freeproxy.custom.util.SHOW_RATE_DIALOG_INTERVAL
import com.talbevio.freeproxy.custom.util.getFastestServer
import com.talbevio.freeproxy.custom.util.importBatchConfig
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.service.V2RayServiceManager
import com.talbevio.freeproxy.service.V2RayTestService
import com.talbevio.freeproxy.service.V2RayVpnService
import com.talbevio.freeproxy.service.VpnServiceTest
import com.talbevio.freeproxy.ui.UserAssetActivity
import com.talbevio.freeproxy.util.Utils
import libv2ray.V2RayCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

/** Home as HomeActivity joins it, with the app's services run on this machine's loopback servers. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VpnServiceTest.TunBuilder::class, VpnServiceTest.TunFile::class])
class HomeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Two loopback sockets on system-chosen ports that accept connections until tearDown, so delay
     * tests against them succeed.
     */
    private val open = List(2) { ServerSocket(0, 50, InetAddress.getLoopbackAddress()) }
    /**
     * A port taken and released at once, so nothing listens there and a ping to it fails.
     */
    private val closedPort = freePort()
    /**
     * Keeps every activity launched in a test so tearDown can destroy all of them; activity is the
     * latest one.
     */
    private val controllers = mutableListOf<ActivityController<HomeActivity>>()
    private val activity get() = controllers.last().get()

    /**
     * The same trick gives the local socks and HTTP ports, so the core's inbounds do not clash
     * with ports already in use.
     */
    private fun freePort() = ServerSocket(0).use { it.localPort }
    private fun link(port: Int, country: String) =
        "vless://b831381d-6324-4d53-ad4f-8cda48b30811@127.0.0.1:$port?security=none&type=tcp#$country"

    @Before
    fun setUp() {
        ShadowVpnService.setPrepareResult(null) // VPN consent already given
        MmkvManager.encodeSettings("pref_socks_port", freePort().toString())
        MmkvManager.encodeSettings(AppCustomConfig.PREF_HTTP_PORT, freePort().toString())
        // Keeps the rules dialog from opening; rulesDialogOnFirstRunOnly sets this back to null to
        // get the first-run state.
        MmkvManager.encodeSettings(AppCustomConfig.PREF_SHOW_RULES, false)
        // G holds global state, so each flag the screens read is reset before every test.
        G.isRunning = false
        G.connectedToSplashConfig = false
        G.userIsFromIran = false
        G.mainAd = null
        G.selectedIp = null
        // The order is germany, france, japan, and only japan points at the closed port.
        val configs = listOf(link(open[0].localPort, "germany"), link(open[1].localPort, "france"), link(closedPort, "japan"))
        // G.data is parsed from JSON with the three links and with the AC and switch entries off,
        // with empty ids.
        G.data = Gson().fromJson("""{"configs":${Gson().toJson(configs)},"AC":{"id":"","on":false},"switch":{"id":"","on":false}}""", Data::class.java)
    }

    @After
    fun tearDown() {
        // runCatching lets teardown continue for every controller even if one fails, such as one
        // whose activity has already finished.
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        V2RayCore.stop()
        open.forEach { it.close() }
        WorkManagerImpl.setDelegate(null) // G.onCreate initializes WorkManager again in the next test
    }

    /**
     * Advances the main looper's clock by ms and runs whatever is due; idle() with no argument
     * runs only tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun runUntil(services: Boolean = true, done: () -> Boolean) = runAppUntil(app, services, done)

    /**
     * Each launch builds a new HomeActivity through setup (create, start, resume), then gives it
     * 600 ms of looper time for posted startup work.
     */
    private fun launch(intent: Intent? = null): HomeActivity {
        controllers.add(Robolectric.buildActivity(HomeActivity::class.java, intent).setup())
        idle(600)
        return activity
    }

    private fun viewModel() = ViewModelProvider(activity)[HomeViewModel::class.java]
    private fun current() = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
    private fun tagged(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)
    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id)!!.performClick()
    private fun click(id: Int) = activity.findViewById<View>(id)!!.performClick().also { idle() }
    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()
    /**
     * Valid only once the server list has loaded; an error or loading status fails the cast.
     */
    private fun listed() = (viewModel().updateServersCache.value as Status.Success).data!!
    /**
     * Empties the record of started activities, so the next read returns only what the following
     * action starts.
     */
    private fun drainStartedActivities() {
        while (shadowOf(activity).nextStartedActivity != null) continue
    }

    /** Taps connect and waits until the service runs and the panel shows. */
    private fun connect() {
        click(R.id.layoutConnect)
        // Both conditions are needed, because the core can be running before the panel fragment
        // has its view.
        runUntil { V2RayCore.isRunning && (current() as? PanelFragment)?.view != null }
    }

    private fun openServerList(): ServersFragment {
        click(R.id.btnSwitch)
        // single fails the test if no server list was added, or more than one.
        return activity.supportFragmentManager.fragments.filterIsInstance<ServersFragment>().single()
    }

    @Test
    fun notRunningShowsHome_connectPingsAllPicksTheFastestAndShowsItsCountry() {
        launch()
        assertTrue(current() is HomeFragment)
        assertFalse(V2RayCore.isRunning)
        assertEquals(app.getString(R.string.fastest_server), text(R.id.txtServer))

        connect()
        val servers = listed()
        assertEquals(setOf("germany", "france", "japan"), servers.map { it.profile.remarks }.toSet())
        // Every server was measured: 0 stands for not yet measured and -1 for a failed
        // measurement.
        assertTrue(servers.none { it.ping == 0L })
        assertEquals(-1L, servers.single { it.profile.remarks == "japan" }.ping)
        val selected = servers.single { it.guid == MmkvManager.getSelectServer() }
        // The selected guid has the lowest positive delay; the filter leaves out japan's -1.
        assertEquals(servers.filter { it.ping > 0 }.minOf { it.ping }, selected.ping)
        assertEquals(selected.profile.remarks.uppercase(), text(R.id.txtCountry))
        assertEquals(true, G.isRunning)
    }

    @Test
    fun connectWithNoAdIdInTheDataStillConnects() {
        G.data = Gson().fromJson(Gson().toJsonTree(G.data).asJsonObject.apply { remove("AC") }, Data::class.java)
        launch()
        connect()
        assertEquals(true, G.isRunning)
    }

    @Test
    fun adsThatLoadAfterTheCountdownGaveUpAreDropped() {
        launch() // loadAdTime 0: the countdown gives up on its first tick
        val events = mutableListOf<String>()
        activity.adMobManager.showInterstitialAd(activity, { events += "shown" }, { events += "dismissed" },
            { events += "failed" }, admobId = "main-ad")
        Thread.sleep(200)
        idle()
        activity.adMobManager.showRewardedAd(activity, { events += "shown" }, { events += "dismissed" },
            { events += "failed" }, admobId = "reward-ad")
        Thread.sleep(200)
        idle()
        assertEquals(listOf("failed", "failed"), events)
    }

    @Test
    fun splashConfigRunningShowsHome_connectStopsItAndConnectsTheUsersServer() {
        // The splash entry is the only stored server, so single picks it; it points at a reachable
        // socket.
        importBatchConfig(link(open[0].localPort, "splash")) {}
        MmkvManager.setSelectServer(MmkvManager.decodeServerList().single())
        V2RayServiceManager.startV2Ray(app, isSplash = true)
        runUntil { V2RayCore.isRunning }
        G.connectedToSplashConfig = true // as the splash's receiver sets it on the service's message
        launch()
        assertTrue(current() is HomeFragment)

        connect()
        assertFalse(G.connectedToSplashConfig)
        assertEquals(true, G.isRunning)
        // The country shown must be one of the two reachable servers from G.data.
        assertTrue(text(R.id.txtCountry) in setOf("GERMANY", "FRANCE"))
    }

    @Test
    fun serverChosenInTheListIsTheOneConnected() {
        launch()
        val list = openServerList()
        val rv = list.requireView().findViewById<RecyclerView>(R.id.rvServers)!!
        val adapter = rv.adapter as ServersAdapter
        // Four rows for three servers are expected; the wait checks pings on every row but the
        // first.
        runUntil { adapter.currentList.size == 4 && adapter.currentList.drop(1).none { it.ping == 0L } }
        val servers = listed()
        // Picks a reachable server other than the fastest, so a manual choice can be told apart
        // from the automatic one.
        val other = servers.first { it.ping > 0 && it.guid != servers.getFastestServer()!!.guid }

        // RecyclerView creates no view holders until it is measured and laid out, so the list gets
        // a 1080 by 1920 size by hand before a row is looked up.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val position = adapter.currentList.indexOfFirst { it.guid == other.guid }
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        list.click(R.id.btnBack)
        idle()
        assertFalse(list.isAdded)
        assertEquals(other.guid, MmkvManager.getSelectServer())
        assertEquals(other.profile.remarks.uppercase(), text(R.id.txtServer))

        connect()
        assertEquals(other.guid, MmkvManager.getSelectServer())
        assertEquals(other.profile.remarks.uppercase(), text(R.id.txtCountry))
    }

    @Test
    fun panelDisconnectThroughConfirmStopsTheServiceAndHomeReturns() {
        launch()
        connect()
        click(R.id.btnDisconnect)
        // The disconnect button opens a confirm dialog tagged ConfirmFragment; nothing stops until
        // its submit button is tapped.
        val confirm = tagged("ConfirmFragment") as ConfirmFragment
        assertEquals(app.getString(R.string.are_you_sure_to_disconnect),
            confirm.requireView().findViewById<TextView>(R.id.txtContent)!!.text.toString())
        confirm.click(R.id.btnSubmit)
        runUntil { !V2RayCore.isRunning && (current() as? HomeFragment)?.view != null }
        assertNull(tagged("ConfirmFragment"))
        assertEquals(false, G.isRunning)
    }

    @Test
    fun rulesDialogOnFirstRunOnly() {
        // Clearing the stored flag restores the first-run state, which shows the rules dialog.
        MmkvManager.encodeSettings(AppCustomConfig.PREF_SHOW_RULES, null as String?)
        launch()
        val rules = tagged("RulesFragment") as RulesFragment
        // The dialog cannot be dismissed by back or an outside touch, only through agree.
        assertFalse(rules.isCancelable)
        rules.click(R.id.btnAgree)
        idle()
        assertNull(tagged("RulesFragment"))

        launch()
        assertNull(tagged("RulesFragment"))
    }

    @Test
    fun rateDialogAfterTheSetNumberOfConnections() {
        // Starts two below the interval: the first connect raises the count to interval - 1 and
        // shows nothing, and the second reaches the interval and shows the rate dialog.
        MmkvManager.encodeSettings(AppCustomConfig.PREF_RATE_COUNT, (SHOW_RATE_DIALOG_INTERVAL - 2).toString())
        launch()
        connect()
        assertNull(tagged("RateFragment"))

        // Stopping through the service message lets home return before the second connect.
        Utils.stopVService(activity)
        runUntil { (current() as? HomeFragment)?.view != null }
        connect()
        assertNotNull(tagged("RateFragment"))
        assertEquals("$SHOW_RATE_DIALOG_INTERVAL", MmkvManager.decodeSettingsString(AppCustomConfig.PREF_RATE_COUNT))
    }

    private fun pickLanguage(id: Int) {
        drainStartedActivities()
        click(R.id.btnLanguage)
        (tagged("LanguageFragment") as LanguageFragment).click(id)
        idle()
    }

    @Test
    fun languageChangeStoresItAndRestarts_theSameLanguageDoesNot() {
        launch()
        assertEquals("Language", text(R.id.btnLanguage))
        pickLanguage(R.id.txtLangFa)
        assertEquals("fa", MmkvManager.decodeSettingsString("pref_language"))
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, restart.component?.className)
        assertTrue(activity.isFinishing)

        // The restart intent is launched by hand, since Robolectric only records it; the new
        // activity shows the label in the stored language.
        launch(restart)
        assertEquals("زبان", text(R.id.btnLanguage))
        // Picking the language already stored only closes the dialog, with no restart and no
        // finish.
        pickLanguage(R.id.txtLangFa)
        assertEquals("fa", MmkvManager.decodeSettingsString("pref_language"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
        assertNull(tagged("LanguageFragment"))

        // "auto" is stored as a literal, and after the restart the label returns to the default
        // locale's text.
        pickLanguage(R.id.txtLangAuto)
        assertEquals("auto", MmkvManager.decodeSettingsString("pref_language"))
        launch(shadowOf(activity).nextStartedActivity)
        assertEquals("Language", text(R.id.btnLanguage))
    }

    @Test
    fun drawerItemsOpenWhatTheyName() {
        launch()
        val menu = activity.findViewById<NavigationView>(R.id.navView)!!.menu
        // Runs one drawer item and returns the activity it started, or null when it started none.
        fun pick(id: Int): Intent? {
            drainStartedActivities()
            menu.performIdentifierAction(id, 0)
            idle()
            return shadowOf(activity).nextStartedActivity
        }
        assertEquals(UserAssetActivity::class.java.name, pick(R.id.user_asset_setting)!!.component?.className)
        assertEquals("https://privacy.example/privacy-policy/app.html", pick(R.id.privacy_policy)!!.data.toString())
        // Share starts no activity and opens the ShareFragment dialog instead.
        assertNull(pick(R.id.share))
        assertTrue(tagged("ShareFragment") is ShareFragment)
        assertEquals("https://doc-hosting.flycricket.io/terms-conditions/YOUR_TERMS_ID/terms",
            pick(R.id.terms_of_service)!!.data.toString())
    }

    @Test
    fun failedConfigFetchInGetDataShowsItsErrorInTheServerList() {
        launch()
        val list = openServerList()
        val model = viewModel()
        // With services false, no recorded service is run and only the main looper advances; the
        // first load must finish before the refresh.
        runUntil(services = false) { model.updateServersCache.value is Status.Success }
        // Pointing G.selectedIp at the closed port makes the next config fetch fail to connect.
        G.selectedIp = "127.0.0.1:$closedPort"
        list.click(R.id.btnRefresh)
        runUntil(services = false) { model.updateServersCache.value is Status.Error }
        idle()
        val error = model.updateServersCache.value!!.message
        assertTrue(!error.isNullOrEmpty())
        // The same error text reaches the user as a toast, and the progress bar is hidden again.
        assertEquals(error, ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, list.requireView().findViewById<View>(R.id.progressBar)!!.visibility)
    }
}

/** Runs the services the app starts (ping tests, VPN) and moves the main looper on until done. */
internal fun runAppUntil(app: android.app.Application, services: Boolean = true, done: () -> Boolean) {
    // Up to 400 rounds, each sleeping 25 ms of real time and advancing the looper 50 ms: about 20
    // s of looper time and at least 10 s of wall time. done is checked first, so a condition
    // already met returns at once.
    repeat(400) {
        if (done()) return
        // Robolectric only records started services, so each recorded intent is run here by
        // building the service and delivering one start command. Intents for other services are
        // taken and dropped.
        while (services) {
            val intent = shadowOf(app).nextStartedService ?: break
            when (intent.component?.className) {
                V2RayTestService::class.java.name ->
                    Robolectric.buildService(V2RayTestService::class.java, intent).create().startCommand(0, 1)
                V2RayVpnService::class.java.name ->
                    Robolectric.buildService(V2RayVpnService::class.java, intent).create().startCommand(0, 1)
            }
        }
        // The real sleep gives the ping pool and the core's own threads time to work; the looper
        // then delivers their broadcasts.
        Thread.sleep(25)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
    // A final check, so a condition met during the last round still passes.
    assertTrue("timed out", done())
}

/*
 * Each test builds HomeActivity, clicks the control that opens one settings screen, and then
 * builds that screen from the intent HomeActivity recorded, since Robolectric starts no activity
 * itself. It acts on the screen's views and checks what MmkvManager or the user asset folder
 * holds. For per-app and routing, it also checks that the stored value shows up in the started
 * service's VPN builder or in V2RayServiceManager.buildConfig. VpnServiceTest's shadows are reused
 * so the service can start. setUp writes the settings and resets G before HomeActivity is built.
 */
package com.talbevio.freeproxy.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.navigation.NavigationView
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.ui.HomeActivity
import com.talbevio.freeproxy.custom.util.AppCustomConfig
import com.talbevio.freeproxy.dto.EConfigType
import com.talbevio.freeproxy.dto.ProfileItem
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.service.V2RayServiceManager
import com.talbevio.freeproxy.service.V2RayVpnService
import com.talbevio.freeproxy.service.VpnServiceTest
import com.talbevio.freeproxy.util.Utils
import libv2ray.V2RayCore
import org.json.JSONObject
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
import java.io.ByteArrayInputStream
import java.io.File
import java.net.ServerSocket

/** The three settings screens as HomeActivity opens them; what they store reaches the service or the asset folder. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VpnServiceTest.TunBuilder::class, VpnServiceTest.TunFile::class])
class SettingsScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val remote = ServerSocket(0)
    private lateinit var home: HomeActivity

    private fun freePort() = ServerSocket(0).use { it.localPort }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        MmkvManager.encodeSettings(AppCustomConfig.PREF_SHOW_RULES, false)
        MmkvManager.encodeSettings("pref_socks_port", freePort().toString())
        MmkvManager.encodeSettings(AppCustomConfig.PREF_HTTP_PORT, freePort().toString())
        MmkvManager.encodeSettings("pref_per_app_proxy_set", setOf<String>())
        // Set before HomeActivity is built, so its setup sees them.
        G.isRunning = false
        G.connectedToSplashConfig = false
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
    }

    @After
    fun tearDown() {
        V2RayCore.stop()
        remote.close()
        WorkManagerImpl.setDelegate(null) // G.onCreate inits WorkManager again in the next test
    }

    /** Opens the activity that HomeActivity started, as the system would. */
    private fun <T : Activity> opened(cls: Class<T>): T {
        // Skips any other activity HomeActivity started; the !! fails the test when none names
        // cls.
        var intent: Intent? = shadowOf(home).nextStartedActivity
        while (intent != null && intent.component?.className != cls.name) intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(cls, intent!!).setup().get()
    }

    /**
     * RecyclerView creates view holders only during layout, so without this
     * findViewHolderForAdapterPosition gives null; 4000 pixels of height gives room for the rows.
     */
    private fun RecyclerView.laidOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    /**
     * Every row must be laid out, since the !! fails for an unbound position; first throws when no
     * row shows the text.
     */
    private fun RecyclerView.row(text: String, id: Int): View = (0 until adapter!!.itemCount)
        .map { findViewHolderForAdapterPosition(it)!!.itemView }
        .first { it.findViewById<TextView>(id)!!.text.toString() == text }

    /**
     * Aims at remote's port, so buildConfig and the service get a valid address and port.
     */
    private fun profile() = ProfileItem(EConfigType.VLESS, "germany", "127.0.0.1", remote.localPort.toString(),
        "b831381d-6324-4d53-ad4f-8cda48b30811")

    @Test
    fun perAppProxy_checkedAppIsStoredAndLeftOutOfTheVpn() {
        val pkg = "org.example.bank"
        // Installing a package gives the screen a row for it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; name = "Bank" }
        })
        home.findViewById<View>(R.id.btnSettings)!!.performClick()
        val screen = opened(PerAppProxyActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)!!.laidOut()
        // A click toggles the package: this one stores it in the per-app set and in G.blacklist,
        // and the click below removes it.
        list.row(pkg, R.id.package_name).performClick()
        assertEquals(setOf(pkg), MmkvManager.decodeSettingsStringSet("pref_per_app_proxy_set"))
        assertEquals(setOf(pkg), G.blacklist)

        MmkvManager.setSelectServer(MmkvManager.encodeServerConfig("", profile()))
        V2RayServiceManager.startV2Ray(app)
        // Runs the queued start intent as VpnServiceTest does, so TunBuilder records the
        // disallowed apps.
        Robolectric.buildService(V2RayVpnService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        idle()
        // Checks membership rather than equality, because disallowed is not cleared in this class.
        assertTrue(pkg in VpnServiceTest.TunBuilder.disallowed)

        list.row(pkg, R.id.package_name).performClick()
        assertEquals(emptySet<String>(), MmkvManager.decodeSettingsStringSet("pref_per_app_proxy_set"))
    }

    @Test
    fun routing_modeAndBlockedDomainReachTheCoreConfig() {
        home.findViewById<View>(R.id.btnSettings2)!!.performClick()
        val screen = opened(RoutingSettingActivity::class.java)
        // Position 1 is expected to be stored as the string "1".
        screen.findViewById<Spinner>(R.id.sp_domain_strategy)!!.setSelection(1)
        screen.findViewById<EditText>(R.id.et_filter)!!.setText("domain:blocked.example")
        screen.findViewById<EditText>(R.id.et_domain)!!.setText("direct.example")
        screen.findViewById<View>(R.id.btnSubmit)!!.performClick()
        // Submitting saves the settings and closes the screen.
        assertTrue(screen.isFinishing)
        assertEquals("1", MmkvManager.decodeSettingsString(AppCustomConfig.PREF_ROUTING_MODE))

        // Rules are grouped by outboundTag: the single block rule holds the filter text, and the
        // direct rules include the entered domain and geoip:private.
        val rules = JSONObject(V2RayServiceManager.buildConfig(profile())).getJSONObject("routing").getJSONArray("rules")
        val byTag = (0 until rules.length()).map { rules.getJSONObject(it) }.groupBy { it.getString("outboundTag") }
        assertEquals("domain:blocked.example", byTag["block"]!!.single().getJSONArray("domain").getString(0))
        assertTrue(byTag["direct"]!!.any { it.optJSONArray("domain")?.getString(0) == "direct.example" })
        assertTrue(byTag["direct"]!!.any { it.optJSONArray("ip")?.getString(0) == "geoip:private" })

        // A second screen built without an intent reads the stored mode and filter back.
        val again = Robolectric.buildActivity(RoutingSettingActivity::class.java).setup().get()
        assertEquals(1, again.findViewById<Spinner>(R.id.sp_domain_strategy)!!.selectedItemPosition)
        assertEquals("domain:blocked.example", again.findViewById<EditText>(R.id.et_filter)!!.text.toString())
    }

    @Test
    fun userAssets_addedFromAFileAndDeleted() {
        // The asset screen opens from the drawer menu; idle runs whatever the action posted.
        home.findViewById<NavigationView>(R.id.navView)!!.menu.performIdentifierAction(R.id.user_asset_setting, 0)
        idle()
        val screen = opened(UserAssetActivity::class.java)
        val dir = Utils.userAssetPath(app)
        val uri = Uri.parse("content://org.example.files/geotest.dat")
        // Opening this uri through the screen's resolver yields these bytes.
        shadowOf(screen.contentResolver).registerInputStream(uri, ByteArrayInputStream("geo data".toByteArray()))

        screen.findViewById<View>(R.id.add_file)!!.performClick()
        // add_file asks for a file with ACTION_GET_CONTENT; the result is fed back by hand with
        // the uri.
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
        // The copy is named after the uri's last path segment.
        assertEquals("geo data", File(dir, "geotest.dat").readText())

        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)!!.laidOut()
        // Removing a row deletes its file; laying out again rebinds the list, so the row must then
        // be gone.
        list.row("geotest.dat", R.id.asset_name).findViewById<View>(R.id.layout_remove)!!.performClick()
        assertFalse(File(dir, "geotest.dat").exists())
        list.laidOut()
        assertTrue((0 until list.adapter!!.itemCount).none {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.asset_name)!!.text == "geotest.dat"
        })
    }
}

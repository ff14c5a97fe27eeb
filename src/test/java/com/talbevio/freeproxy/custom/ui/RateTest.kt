/*
 * Drives HomeActivity's rate dialog under Robolectric against an HttpServer on the loopback
 * address, and shows UpdateFragment directly with a listener that records each choice. setUp
 * points G.selectedIp at that server's port and marks the network as online before building the
 * activity, so a submitted rating reaches this process. The handler stores each request's two
 * headers and JSON body in received and replies with the status held in answer. Tests raise the
 * dialog through HomeViewModel.showRateCount, act by clicking views, then pump the main looper,
 * sleeping between pumps so work on other threads, such as the server's handler, can finish.
 */
package com.talbevio.freeproxy.custom.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.button.MaterialButton
import com.sun.net.httpserver.HttpServer
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.data.Dialog
import com.talbevio.freeproxy.custom.util.APP_GOOGLE_PLAY_LINK
import com.talbevio.freeproxy.custom.util.AppCustomConfig
import com.talbevio.freeproxy.handler.MmkvManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The rate dialog as HomeActivity shows it, posting to a rate endpoint on this machine; the update dialog. */
@RunWith(RobolectricTestRunner::class)
class RateTest {
    /**
     * One entry per request to the rate path: the ApiKey and VersionCode header values (null when
     * absent) paired with the parsed body. It is a CopyOnWriteArrayList because the server's
     * thread adds to it while the test thread reads it.
     */
    private val received = CopyOnWriteArrayList<Pair<Map<String, String?>, JSONObject>>()
    /**
     * Status code the handler sends back; a test changes it before submitting, for example to 500
     * for the error case.
     */
    private var answer = 200
    /**
     * Port 0 lets the system pick a free port, which setUp reads back through server.address.port;
     * a backlog of 0 means the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/api/v1/mobile/rate") { ex ->
            val headers = listOf("ApiKey", "VersionCode").associateWith { ex.requestHeaders.getFirst(it) }
            // The body must parse as a JSON object, because it is parsed before any reply is sent.
            received.add(headers to JSONObject(ex.requestBody.readBytes().decodeToString()))
            // A response length of -1 sends the status line with no body.
            ex.sendResponseHeaders(answer, -1)
            ex.close()
        }
        // Started on construction, and JUnit builds a new instance for each test, so each test
        // gets its own server, which tearDown stops.
        start()
    }
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        // Written before HomeActivity is created, so the activity sees PREF_SHOW_RULES as false
        // when it starts.
        MmkvManager.encodeSettings(AppCustomConfig.PREF_SHOW_RULES, false)
        G.isRunning = false
        G.connectedToSplashConfig = false
        G.selectedIp = "127.0.0.1:${server.address.port}"
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // Gives the active network the internet capability, so code that checks connectivity sees
        // the device as online.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // setup() takes the activity through create, start, resume and visible before the looper
        // is drained.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
    }

    @After
    fun tearDown() {
        server.stop(0)
        WorkManagerImpl.setDelegate(null) // G.onCreate inits WorkManager again in the next test
    }

    /**
     * Runs the main-looper tasks that fall due within ms of simulated time; the default of 0 runs
     * only tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun tagged(tag: String) = home.supportFragmentManager.findFragmentByTag(tag)
    private fun runUntil(done: () -> Boolean) {
        // Polls up to 200 times with 25 ms sleeps, about 5 seconds of wall time, and pumps the
        // main looper between polls so results posted from other threads are delivered.
        repeat(200) { if (!done()) { Thread.sleep(25); idle() } }
        // On timeout, the failure message carries the latest toast, which shows what the app
        // reported.
        assertTrue("timed out, toast: ${ShadowToast.getTextOfLatestToast()}", done())
    }

    private fun showRate(): RateFragment {
        // Setting showRateCount to true makes HomeActivity show RateFragment; the idle lets the
        // observer run and the fragment transaction commit.
        ViewModelProvider(home)[HomeViewModel::class.java].showRateCount.value = true
        idle()
        return tagged("RateFragment") as RateFragment
    }

    private fun RateFragment.submit(stars: Int, text: String) {
        val v = requireView()
        // imgBad has to be clicked first; the next assertion checks that the click reveals the
        // explanation field.
        v.findViewById<View>(R.id.imgBad)!!.performClick()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.edtExplanations)!!.visibility)
        v.findViewById<RatingBar>(R.id.rateBar)!!.rating = stars.toFloat()
        v.findViewById<EditText>(R.id.edtExplanations)!!.setText(text)
        v.findViewById<View>(R.id.btnSubmitRate)!!.performClick()
    }

    @Test
    fun badWithTextReachesTheServerAndSuccessClosesTheDialog() {
        // The padded text checks that feedback is trimmed: "  too slow  " must arrive as "too
        // slow".
        showRate().submit(2, "  too slow  ")
        // The dialog goes away only after a successful reply, so its removal marks the end of the
        // round trip.
        runUntil { tagged("RateFragment") == null }
        // single() also asserts that one submission sends exactly one request.
        val (headers, body) = received.single()
        assertTrue(headers.values.all { !it.isNullOrEmpty() })
        assertEquals(2, body.getInt("stars"))
        assertEquals("too slow", body.getString("feedback"))
        assertEquals(Build.MODEL to Build.VERSION.RELEASE, body.getString("device_model") to body.getString("android_version"))
        assertEquals(home.getString(R.string.sent_thank_you), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun serverErrorKeepsTheDialogOpenWithTheMessage() {
        // Has to be set before submit, because the handler reads answer only when it replies.
        answer = 500
        val rate = showRate()
        rate.submit(1, "broken")
        // Waits for the toast that begins with the status code, for example "500…", which follows
        // the failed request.
        runUntil { received.isNotEmpty() && ShadowToast.getTextOfLatestToast()?.startsWith("500") == true }
        assertTrue(rate.isAdded)
        // After a failure the dialog stays open and the progress bar is hidden again.
        assertEquals(View.GONE, rate.requireView().findViewById<View>(R.id.progressBar)!!.visibility)
    }

    @Test
    fun smileOpensTheStoreListing() {
        val rate = showRate()
        rate.requireView().findViewById<View>(R.id.imgSmile)!!.performClick()
        // 800 ms of simulated time covers the delay between the smile click and the store launch;
        // the next test dismisses the dialog inside that same delay.
        idle(800)
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(APP_GOOGLE_PLAY_LINK, opened.dataString)
        assertNull(tagged("RateFragment"))
        // Choosing the smile sends no rating to the server.
        assertTrue(received.isEmpty())
    }

    @Test
    fun smileThenClosedWithinTheDelayOpensNothing() {
        val rate = showRate()
        rate.requireView().findViewById<View>(R.id.imgSmile)!!.performClick()
        // Dismissing the dialog inside the delay must cancel the pending launch.
        rate.dismiss()
        idle(800)
        // nextStartedActivity may be null, hence the safe call; any started activity whose action
        // is not VIEW also passes.
        assertNotEquals(Intent.ACTION_VIEW, shadowOf(home).nextStartedActivity?.action)
    }

    /**
     * Builds UpdateFragment from a Dialog and records download links and the word "skip" into
     * links in click order. It also checks that the fragment cannot be cancelled by back or by an
     * outside touch.
     */
    private fun update(dialog: Dialog, links: MutableList<String?>): View {
        val fragment = UpdateFragment.newInstance(dialog)
        fragment.setOnOptionsClickListener(object : OnOptionsClickListener {
            override fun onDownloadClick(link: String?) { links.add(link) }
            override fun onSkipClick() { links.add("skip") }
        })
        fragment.show(home.supportFragmentManager, "UpdateFragment")
        idle()
        assertFalse(fragment.isCancelable)
        return fragment.requireView()
    }

    /**
     * The arguments follow Dialog's constructor order; only link, pkg and skip vary between the
     * two dialogs.
     */
    private fun dialog(link: String?, pkg: String?, skip: Boolean) =
        Dialog(true, "عنوان", "Title", "توضیح", "Desc", "دانلود", "Download", link, pkg, skip, "9999")

    @Test
    fun updateDialogTextsIconTintAndLinks() {
        val links = mutableListOf<String?>()
        // With pref_language set to fa, the first text of each pair is shown.
        MmkvManager.encodeSettings("pref_language", "fa")
        var v = update(dialog(null, null, false), links)
        assertEquals("عنوان", v.findViewById<TextView>(R.id.txtTitle)!!.text.toString())
        assertEquals("دانلود", v.findViewById<TextView>(R.id.btnDownload)!!.text.toString())
        assertEquals(View.GONE, v.findViewById<View>(R.id.btnSkip)!!.visibility)
        var button = v.findViewById<MaterialButton>(R.id.btnDownload)!!
        // With neither a link nor a package, the download button is tinted blue and uses
        // ic_direct; the second dialog, which has both, gets green and google_play.
        assertEquals(ContextCompat.getColor(home, R.color.blue), button.backgroundTintList!!.defaultColor)
        assertEquals(R.drawable.ic_direct, shadowOf(button.icon).createdFromResId)
        // Records null, because this dialog has no link.
        button.performClick()

        MmkvManager.encodeSettings("pref_language", "en")
        v = update(dialog("https://example.org/app.apk", "com.talbevio.freeproxy", true), links)
        assertEquals("Title", v.findViewById<TextView>(R.id.txtTitle)!!.text.toString())
        assertEquals("Desc", v.findViewById<TextView>(R.id.txtDesc)!!.text.toString())
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.btnSkip)!!.visibility)
        button = v.findViewById(R.id.btnDownload)!!
        assertEquals(ContextCompat.getColor(home, R.color.green), button.backgroundTintList!!.defaultColor)
        assertEquals(R.drawable.google_play, shadowOf(button.icon).createdFromResId)
        button.performClick()
        v.findViewById<View>(R.id.btnSkip)!!.performClick()
        // The order shows that each click reached the listener in turn: null from the first
        // dialog, then the link, then skip.
        assertEquals(listOf(null, "https://example.org/app.apk", "skip"), links)
    }
}

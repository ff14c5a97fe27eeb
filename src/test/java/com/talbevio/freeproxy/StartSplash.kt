/*
 * Runs one real-time start of the launcher activity under Robolectric against a local AppServer,
 * with the shadow network reporting internet access. It only prints the screen texts, the next
 * started activity and a screenshot path, and asserts nothing.
 */
package com.talbevio.freeproxy

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import server.AppServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The start command (README): launches the app from its manifest's launcher intent as the host does,
 * answers the VPN consent like a user (OK, then allow), lets the splash run, prints what the screen
 * shows and saves a screenshot to target/splash.png. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartSplash {

    /**
     * Clearing WorkManager's delegate lets a later Robolectric run in the same process initialize
     * it again.
     */
    @After
    fun tearDown() = WorkManagerImpl.setDelegate(null)

    @Test
    fun start() {
        val server = AppServer.start()
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The activity class is read from the manifest's launcher entry, so the command follows
        // whatever activity the manifest names.
        val controller = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
            .setup()
        val activity = controller.get()
        run(1500)
        show(activity, "at start")
        // Only a dialog still showing is answered. button1 is its positive button, and the
        // activity it then starts for a result gets RESULT_OK with an empty intent.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            dialog.findViewById<View>(android.R.id.button1)?.performClick()
            run(100)
            shadowOf(activity).nextStartedActivityForResult?.let {
                shadowOf(activity).receiveResult(it.intent, Activity.RESULT_OK, Intent())
            }
            run(5000)
            show(activity, "after the VPN consent")
        }
        val next = shadowOf(activity).nextStartedActivity
        println("Next activity: ${next?.component?.className ?: "none"}")
        try {
            val root = activity.window.decorView
            // Sizes are raised to at least 1 because createBitmap rejects a zero width or height,
            // which a view that was never laid out gives.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(android.graphics.Canvas(bitmap))
            File("target/splash.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/splash.png")
        } catch (e: Throwable) {
            println("Screenshot skipped: native graphics are missing on this machine ($e)")
        }
        server.stop()
    }

    /**
     * Each step advances the looper clock 100 ms and sleeps 20 ms. Background threads thus get
     * real time while the looper clock runs ahead of wall time; run(1500) makes at most 75 steps.
     */
    private fun run(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun show(activity: Activity, moment: String) {
        println("== Screen $moment: ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("  text: $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            texts(dialog.window!!.decorView).forEach { println("  dialog: $it") }
        }
        ShadowToast.getTextOfLatestToast()?.let { println("  toast: $it") }
    }

    /**
     * Collects, depth-first, the non-blank texts of visible TextViews only. A hidden group hides
     * its whole subtree, and other views add nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/*
 * Sets up the app's process-wide state once per process when Android creates it. attachBaseContext
 * runs first: it gives secondary processes their own WebView data directory, installs MultiDex and
 * stores the instance in the companion's application field. onCreate then initializes MMKV and,
 * only in the main process, WorkManager, the per-app proxy set, the version marker, the
 * notification channels and the topic subscription. Firebase and night mode are set up in every
 * process. The companion object holds mutable values that other code reads and writes.
 */
package com.talbevio.freeproxy.custom

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import androidx.multidex.MultiDex
import androidx.preference.PreferenceManager
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.talbevio.freeproxy.custom.data.Data
import com.talbevio.freeproxy.custom.util.APP_PUBLIC_TOPIC_NAME
import com.talbevio.freeproxy.custom.util.AppLogger
import com.talbevio.freeproxy.custom.util.PUSH_CHANNEL_DESC
import com.talbevio.freeproxy.custom.util.PUSH_CHANNEL_ID
import com.talbevio.freeproxy.custom.util.PUSH_CHANNEL_NAME
import com.talbevio.freeproxy.custom.util.REMINDER_NOTIFICATION_CHANNEL_DESC
import com.talbevio.freeproxy.custom.util.REMINDER_NOTIFICATION_CHANNEL_ID
import com.talbevio.freeproxy.custom.util.REMINDER_NOTIFICATION_CHANNEL_NAME
import com.talbevio.freeproxy.custom.util.getCurrentProcessName
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.util.Utils
import com.tencent.mmkv.MMKV
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class G : Hilt_G() {
    companion object {
        val exitFromApp = MutableLiveData(false)
        var rewardedAdIsShown=false
        var selectedIp: String? = null
        var screenWidth: Int? = null
        var remarks: String = ""
        var appVersion: String? = null

        /**
         * Assigned in attachBaseContext, so reading it before the base context is attached throws
         * UninitializedPropertyAccessException.
         */
        lateinit var application: G

        // Preference key holding the version code seen on the last run
        const val PREF_LAST_VERSION = "pref_last_version"

        var admobIsShowing: Boolean = false
        var connectedToSplashConfig = false

        var isRunning: Boolean? = null
        var splashAd: InterstitialAd? = null
        var mainAd: InterstitialAd? = null
        /**
         * Filled in onCreate from the stored per-app proxy set, or with an empty set; it stays
         * null in processes other than the main one.
         */
        var blacklist: MutableSet<String>? = null

        var userIsFromIran: Boolean = false
        var data: Data? = null

    }

    /**
     * Used only for the manual WorkManager.initialize call in the main process, and it names the
     * package's ":bg" process as WorkManager's default process.
     */
    private val workManagerConfiguration: Configuration =
        Configuration.Builder().setDefaultProcessName("com.talbevio.freeproxy" + ":bg")
            .build()


    /**
     * Set only in the main process and false elsewhere. It is true when the stored marker is
     * missing (read as 0) or differs from the constant.
     */
    private var firstRun = false

    override fun attachBaseContext(base: Context?) {
        // This fix the READ/WRITE data directory issue
        if (Build.VERSION.SDK_INT >= 28) {
            val processName = Application.getProcessName()
            // Only processes whose name differs from the package name get a suffix, so the main
            // process keeps the default WebView directory. The suffix must be set before any
            // WebView is created in that process.
            if (processName != base?.packageName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
        super.attachBaseContext(base)
        // MultiDex.install needs the base context attached, so it follows super.attachBaseContext.
        MultiDex.install(this)
        // This help to access this module (everywhere)
        application = this
    }


    override fun onCreate() {
        super.onCreate()

        MMKV.initialize(this)

        val processName = getCurrentProcessName(this)
        val packageName = this.packageName
        // Secondary processes skip this block, so they never initialize WorkManager a second time
        // or repeat the channel and topic setup.
        if (processName == packageName) {
            WorkManager.initialize(this, workManagerConfiguration)
            blacklist = MmkvManager.decodeSettingsStringSet("pref_per_app_proxy_set")
                ?: mutableSetOf()

            // Store the current version code on the first run of each version
            firstRun = PreferenceManager.getDefaultSharedPreferences(this).getInt(
                PREF_LAST_VERSION, 0
            ) != 4000118

            // Writing the constant makes later launches read it back, so firstRun becomes false
            // until the constant changes.
            if (firstRun) {
                val edit = PreferenceManager.getDefaultSharedPreferences(this).edit()
                edit.putInt(PREF_LAST_VERSION, 4000118)
                edit.apply()
            }

            createNotificationChannel()
            // The subscription runs asynchronously. This catch only covers exceptions thrown while
            // starting it, and later failures are logged by the completion listener.
            try {
                subscribeToTopic()
            }catch (e:Exception){
                AppLogger.e("DEVLOG",e.message.toString())
            }
        }
        FirebaseApp.initializeApp(this)
        Utils.setNightMode()
    }


    private fun subscribeToTopic(){
        Firebase.messaging.subscribeToTopic(APP_PUBLIC_TOPIC_NAME)
            .addOnCompleteListener { task ->
               AppLogger.d("DEVLOG",if(!task.isSuccessful)"Subscribe failed" else "Subscribed")
            }
    }


    private fun createNotificationChannel() {

        // Notification channels exist only from API 26, so older versions return without creating
        // any.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val importance = NotificationManager.IMPORTANCE_HIGH
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel =
            NotificationChannel(
                PUSH_CHANNEL_ID,
                PUSH_CHANNEL_NAME,
                importance
            ).apply {
                description = PUSH_CHANNEL_DESC
            }
        // Creating a channel whose ID already exists keeps the user's settings for it, so this can
        // run on every start.
        notificationManager.createNotificationChannel(channel)

        val channel1 =
            NotificationChannel(
                REMINDER_NOTIFICATION_CHANNEL_ID,
                REMINDER_NOTIFICATION_CHANNEL_NAME,
                importance
            ).apply {
                description = REMINDER_NOTIFICATION_CHANNEL_DESC
            }
        notificationManager.createNotificationChannel(channel1)
    }
}

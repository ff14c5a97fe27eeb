package com.talbevio.freeproxy.util

import android.content.Context
import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import java.io.File
import java.util.Locale

object Utils {
    /** The app's broadcasts are sent to its own package only, so its receivers need no export. */
    fun receiverFlags(): Int = ContextCompat.RECEIVER_NOT_EXPORTED

    /** Asks the VPN service to stop (message 4). */
    fun stopVService(context: Context) {
        MessageUtil.sendMsg2Service(context, 4, "")
    }

    val sysLocale: Locale
        get() = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0] ?: Locale.getDefault()

    /** The app's asset folder (geo files): HomeViewModel.initAssets fills it, UserAssetActivity lists it. */
    fun userAssetPath(context: Context): File = context.getExternalFilesDir("assets") ?: context.getDir("assets", 0)

    fun setNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }
}

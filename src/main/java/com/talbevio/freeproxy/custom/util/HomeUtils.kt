package com.talbevio.freeproxy.custom.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.ui.HomeActivity
import com.talbevio.freeproxy.custom.ui.SplashActivity
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.util.Utils
import java.util.Locale

/** The key of getCountries() named by a word of the remarks ("Germany 2" -> "germany"), else null. */
fun getCountryName(remarks: String?): String? =
    remarks?.lowercase(Locale.ROOT)?.split(Regex("[^a-z]+"))?.firstOrNull { it in getCountries() }

@JvmName("countryNameOf")
fun String?.getCountryName(): String? = getCountryName(this)

/** The country's drawable, 0 when the name is no known country. */
fun getImageId(context: Context, name: String?): Int =
    getCountryName(name)?.let { context.resources.getIdentifier(it, "drawable", context.packageName) } ?: 0

@JvmName("imageIdOf")
fun Context.getImageId(name: String?): Int = getImageId(this, name)

fun getHomeActivity(fragment: Fragment): HomeActivity = fragment.requireActivity() as HomeActivity

@JvmName("homeActivityOf")
fun Fragment.getHomeActivity(): HomeActivity = getHomeActivity(this)

fun getScreenWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

@JvmName("screenWidthOf")
fun Activity.getScreenWidth(): Int = getScreenWidth(this)

fun Fragment.showToast(message: String?) {
    context?.let { Toast.makeText(it, message ?: "", Toast.LENGTH_SHORT).show() }
}

/** Seconds as HH:MM:SS. */
fun Long?.formatToTimer(): String {
    val s = this ?: 0L
    return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
}

fun View.vibrate() {
    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
}

fun Fragment.showAppInMarket() {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(APP_GOOGLE_PLAY_LINK)))
}

fun Context.copyToClipboard(text: String) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(text, text))
}

/** Shares the direct download link, or the Google Play link when direct is false. */
fun Fragment.shareApp(direct: Boolean) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, if (direct) APP_DIRECT_LINK else APP_GOOGLE_PLAY_LINK)
    startActivity(Intent.createChooser(send, getString(R.string.share_app)))
}

/** Starts this activity afresh (a new context, so a new language applies). */
fun Activity.restart() {
    startActivity(Intent(this, javaClass))
    finish()
}

fun Activity.openSplash() {
    startActivity(Intent(this, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    finish()
}

fun Activity.restartApp() = openSplash()

/** This context in the language of "pref_language" ("auto" or none: the system's). */
fun Context.withAppLocale(): Context {
    val lang = MmkvManager.decodeSettingsString("pref_language")
    val locale = if (lang.isNullOrEmpty() || lang == "auto") Utils.sysLocale else Locale(lang)
    return createConfigurationContext(Configuration(resources.configuration).apply { setLocale(locale) })
}

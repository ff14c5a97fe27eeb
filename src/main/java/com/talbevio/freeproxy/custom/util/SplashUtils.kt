/*
 * Helpers shared by the splash and other screens: the ApiKey header value, decryption of the
 * config payload, the signing-certificate check, version and process lookups, error text for
 * network failures, and small activity and view helpers. decodeServerData decodes Base64, decrypts
 * with AES/CBC under a key hashed from Phoenix.gabri(), and parses the JSON leniently into Data.
 */
package com.talbevio.freeproxy.custom.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.Log
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.data.Data
import kotlinx.coroutines.delay
import java.io.IOException
import java.io.StringReader
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import phoenix.Phoenix

object AppLogger {
    fun d(tag: String, message: String) = Log.d(tag, message)
    fun e(tag: String, message: String) = Log.e(tag, message)
}

/** The app's identifier, sent (see [encryptKey]) as the ApiKey header. */
object Sample {
    const val sampleE = "com.talbevio.freeproxy.mobile"
}

/**
 * An IOException, so it is caught with other I/O failures, and getMessage maps it to its own
 * string.
 */
class NoConnectivityException : IOException("No internet connection")

/** SHA-256 digest of the certificate the app is signed with when it is the published build. */
private const val SIGNATURE_SHA256 = "5E8F16062EA3CD2C4A0D547876BAA6F38CABF625C7E8B1E8A9B0B4A0D7F1E2C3"

private fun sha256(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)

/**
 * Sends the Base64 of the SHA-256 of key, never key itself. NO_WRAP keeps the 44-character result
 * on one line, as a header value needs.
 */
fun encryptKey(key: String): String = Base64.encodeToString(sha256(key.toByteArray()), Base64.NO_WRAP)

/** AES-256 key from a passphrase. */
fun deriveKey(key: String): SecretKeySpec = SecretKeySpec(sha256(key.toByteArray()), "AES")

/** AES/CBC/PKCS5: the first 16 bytes are the IV, the rest the cipher text. */
fun ByteArray.decrypt(key: SecretKeySpec): ByteArray =
    Cipher.getInstance("AES/CBC/PKCS5Padding").run {
        // The input must hold at least the 16 IV bytes. A wrong key or corrupt data usually fails
        // in doFinal with a padding error.
        init(Cipher.DECRYPT_MODE, key, IvParameterSpec(copyOfRange(0, 16)))
        doFinal(this@decrypt, 16, size - 16)
    }

/** The config call's data field: Base64 of the AES-encrypted JSON of [Data], read leniently. */
fun decodeServerData(data: String): Data {
    val plain = Base64.decode(data, Base64.DEFAULT).decrypt(deriveKey(Phoenix.gabri()))
    // Lenient reading accepts small JSON deviations, such as unquoted names.
    return Gson().fromJson(JsonReader(StringReader(String(plain))).apply { isLenient = true }, Data::class.java)
}

/** Licence check: true only when the app is signed with the expected certificate. */
@Suppress("DEPRECATION")
fun Application.isSameKeys(): Boolean {
    // From API 28 the check reads the signing certificates, which take key rotation into account;
    // older versions read the legacy signatures.
    val signatures = if (Build.VERSION.SDK_INT >= 28) {
        packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            .signingInfo?.apkContentsSigners
    } else {
        packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }
    // Each certificate is hashed and written as uppercase hex to compare with the constant. When
    // there are no signatures, the result is false.
    return signatures?.any {
        sha256(it.toByteArray()).joinToString("") { b -> "%02X".format(b) } == SIGNATURE_SHA256
    } ?: false
}

@Suppress("DEPRECATION")
fun getAppVersion(context: Context): String? = try {
    // From API 28 the full 64-bit longVersionCode is used; older versions use the int versionCode.
    val info = context.packageManager.getPackageInfo(context.packageName, 0)
    (if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()).toString()
} catch (e: PackageManager.NameNotFoundException) {
    null
}

@JvmName("getAppVersionOf")
fun Context.getAppVersion(): String? = getAppVersion(this)

/**
 * From API 28 the process name comes from Application directly. Older versions search the running
 * processes for this pid, and return null when it is not listed.
 */
fun getCurrentProcessName(context: Context): String? =
    if (Build.VERSION.SDK_INT >= 28) Application.getProcessName()
    else (context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager)
        .runningAppProcesses?.find { it.pid == android.os.Process.myPid() }?.processName

/**
 * A failed host lookup and a timeout share one message. Any other error shows its own message or,
 * lacking one, its class name.
 */
fun Throwable.getMessage(context: Context): String = when (this) {
    is NoConnectivityException -> context.getString(R.string.connection_not_connected)
    is UnknownHostException, is SocketTimeoutException -> context.getString(R.string.connection_test_fail)
    else -> message ?: javaClass.simpleName
}

fun createToast(context: Context, text: String?): Toast? =
    text?.let { Toast.makeText(context, it, Toast.LENGTH_LONG) }

fun hideAppBar(activity: Activity) {
    (activity as? AppCompatActivity)?.supportActionBar?.hide()
}

@JvmName("hideAppBarOf")
fun Activity.hideAppBar() = hideAppBar(this)

@Suppress("DEPRECATION")
fun hideStatusBar(activity: Activity) {
    // From API 30 the status bar is hidden through the insets controller; older versions set the
    // fullscreen flag.
    if (Build.VERSION.SDK_INT >= 30) activity.window.insetsController?.hide(WindowInsets.Type.statusBars())
    else activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

fun openNextPage(activity: Activity, cls: Class<*>, finish: Boolean = false) {
    activity.startActivity(Intent(activity, cls))
    if (finish) activity.finish()
}

@JvmName("openNextPageOf")
fun Activity.openNextPage(cls: Class<*>, finish: Boolean = false) = openNextPage(this, cls, finish)

fun openUrl(activity: Activity, link: String?) {
    link ?: return
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
}

@JvmName("openUrlOf")
fun Activity.openUrl(link: String?) = openUrl(this, link)

/** Shows [text] one character at a time, [delayMs] apart. */
suspend fun TextView.typeWrite(text: String, delayMs: Long) {
    // For "abc", shows "a", "ab" and "abc", waiting delayMs after each one, the last included.
    // Empty text returns at once.
    for (i in 1..text.length) {
        this.text = text.substring(0, i)
        delay(delayMs)
    }
}

// Stand-in for the app's native library (not to be had): the two keys come from the settings that the
// server stand-in of stubs/server shares (system properties), and revertConfigBack undoes the server's
// transform of each config (Base64 of the reversed text). No real secret lives here.
package phoenix

import java.util.Base64

object Phoenix {
    private fun key(name: String) = System.getProperty("phoenix.$name") ?: error("phoenix.$name is not set")

    @JvmStatic
    fun gabri(): String = key("gabri")

    @JvmStatic
    fun thudde(): String = key("thudde")

    @JvmStatic
    fun revertConfigBack(config: String): String = String(Base64.getDecoder().decode(config.trim())).reversed()
}

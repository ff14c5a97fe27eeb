// Stand-in for the app's server (not the real service), run on this machine by the start command and
// by tests: the mirrors' /ips.txt over HTTPS (port 443, a self-signed certificate made at start by
// keytool into a temp key store), GET /api/v1/mobile/config and POST /api/v1/mobile/rate over HTTP.
// The keys are the phoenix.gabri / phoenix.thudde system properties (random ones are made and set when
// absent), which the phoenix.Phoenix stand-in reads; configs are sent as Base64 of their reversed text.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class AppServer private constructor(private val dataFile: File, httpPort: Int, httpsPort: Int) {
    /** Replaces the data file's country_location when set. */
    @Volatile var country: String? = null
    /** Sends config data that cannot be decrypted (cipher text cut short). */
    @Volatile var corrupt = false
    /** Mirror host names whose ips.txt answers 503. */
    val failingHosts: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** Bodies posted to the rate endpoint; paths of every request served. */
    val rates = CopyOnWriteArrayList<String>()
    val requests = CopyOnWriteArrayList<String>()

    private val http = HttpServer.create()
    private val https = HttpsServer.create().apply { httpsConfigurator = HttpsConfigurator(sslContext()) }

    /** The entry of the address list: the app asks http://<ip>/api/v1/mobile/config. */
    val ip: String get() = "127.0.0.1:${http.address.port}"

    init {
        try {
            http.bind(InetSocketAddress("127.0.0.1", httpPort), 0)
            https.bind(InetSocketAddress("127.0.0.1", httpsPort), 0)
        } catch (e: Exception) {
            stop()
            throw e
        }
        listOf(http, https).forEach {
            it.createContext("/") { ex -> try { serve(ex) } finally { ex.close() } }
            it.start()
        }
    }

    fun stop() {
        http.stop(0)
        https.stop(0)
    }

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        requests.add("${ex.requestMethod} ${ex.requestHeaders.getFirst("Host")} $path")
        val signed = ex.requestHeaders.getFirst("ApiKey") != null && ex.requestHeaders.getFirst("VersionCode") != null
        when {
            path == "/ips.txt" && ex.requestHeaders.getFirst("Host").orEmpty().substringBefore(':') in failingHosts ->
                reply(ex, 503, "unavailable")
            path == "/ips.txt" -> reply(ex, 200, encode(encrypt(JsonArray().apply { add(ip) }.toString(), key("thudde"))))
            path == "/api/v1/mobile/config" && ex.requestMethod == "GET" && signed ->
                reply(ex, 200, JsonObject().apply { addProperty("data", encode(configData())) }.toString())
            path == "/api/v1/mobile/rate" && ex.requestMethod == "POST" && signed -> {
                rates.add(ex.requestBody.readBytes().decodeToString())
                reply(ex, 200, "{}")
            }
            path.startsWith("/api/") -> reply(ex, 401, "{\"message\":\"ApiKey and VersionCode are required\"}")
            else -> reply(ex, 404, "not found")
        }
    }

    private fun configData(): ByteArray {
        val data = JsonParser.parseString(dataFile.readText()).asJsonObject
        for (name in listOf("configs", "spl_config")) {
            val list = data.getAsJsonArray(name) ?: continue
            data.add(name, JsonArray().apply { list.forEach { add(encode(it.asString.reversed().toByteArray())) } })
        }
        country?.let { data.addProperty("country_location", it) }
        val bytes = encrypt(data.toString(), key("gabri"))
        return if (corrupt) bytes.copyOf(bytes.size - 5) else bytes
    }

    private fun reply(ex: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    companion object {
        private val random = SecureRandom()
        private fun encode(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

        @Synchronized
        fun key(name: String): String = System.getProperty("phoenix.$name")
            ?: ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
                .also { System.setProperty("phoenix.$name", it) }

        /** AES/CBC/PKCS5 with the SHA-256 of the key; the random IV goes first. */
        fun encrypt(text: String, key: String): ByteArray {
            val iv = ByteArray(16).also { random.nextBytes(it) }
            val secret = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, secret, IvParameterSpec(iv)) }
            return iv + cipher.doFinal(text.toByteArray())
        }

        private val password by lazy { ByteArray(12).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) } }

        /** Key store with a self-signed certificate for the mirror names, made once per JVM; also the trust store. */
        val keyStore: File by lazy {
            val file = File(createTempDirectory(), "mirrors.p12").apply { deleteOnExit() }
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            val process = ProcessBuilder(keytool, "-genkeypair", "-keystore", file.path, "-storetype", "PKCS12",
                "-storepass", password, "-keypass", password, "-alias", "mirrors", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "2", "-dname", "CN=mirror-one.example",
                "-ext", "SAN=dns:mirror-one.example,dns:mirror-two.example,ip:127.0.0.1").redirectErrorStream(true).start()
            val output = process.inputStream.readBytes().decodeToString()
            check(process.waitFor() == 0) { "keytool failed: $output" }
            file
        }

        private fun createTempDirectory() = kotlin.io.path.createTempDirectory("app-server").toFile().apply { deleteOnExit() }

        /** The system properties by which this JVM's clients trust the mirrors' certificate. */
        fun trustProperties() = mapOf(
            "javax.net.ssl.trustStore" to keyStore.path,
            "javax.net.ssl.trustStorePassword" to password,
            "javax.net.ssl.trustStoreType" to "PKCS12",
        )

        private fun sslContext(): SSLContext {
            val store = KeyStore.getInstance("PKCS12").apply { keyStore.inputStream().use { load(it, password.toCharArray()) } }
            // The first provider's TLS: SunJSSE on a plain JVM, Conscrypt inside Robolectric (where SunJSSE fails).
            val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, password.toCharArray()) }
            return SSLContext.getInstance("TLS").apply { init(managers.keyManagers, null, null) }
        }

        /**
         * Starts the server in this JVM and points this JVM's trust store at its certificate. The mirror
         * names must resolve to 127.0.0.1 (-Djdk.net.hosts.file); ips.txt is served on [httpsPort].
         */
        fun start(httpPort: Int = 0, dataFile: File = File("stubs/server/data.json"), httpsPort: Int = 443): AppServer {
            trustProperties().forEach { (name, value) -> System.setProperty(name, value) }
            key("gabri")
            key("thudde")
            return AppServer(dataFile, httpPort, httpsPort)
        }
    }
}

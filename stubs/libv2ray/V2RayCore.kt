// A stand-in for the app's native proxy engine (libv2ray / Xray core), which no registry serves.
// It is not the real library: it reads the JSON config, relays TCP connections made to the local
// socks/http inbounds to the first outbound's address and port as a plain TCP forward (no proxy
// protocol), counts the bytes, and measures a delay as the time of a TCP connect to that server.
package libv2ray

import org.json.JSONObject
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object V2RayCore {
    @Volatile
    var isRunning = false
        private set
    private val listeners = mutableListOf<ServerSocket>()
    private val sockets = ConcurrentHashMap.newKeySet<Socket>()
    private val counters = ConcurrentHashMap<String, AtomicLong>()

    /** Starts the inbounds of [configJson]; throws when the JSON can't be read or a port can't be bound. */
    @Synchronized
    fun start(configJson: String) {
        stop()
        val root = JSONObject(configJson)
        val (host, port) = firstServer(root) ?: throw IllegalArgumentException("no outbound server in config")
        val inbounds = root.optJSONArray("inbounds")
        try {
            for (i in 0 until (inbounds?.length() ?: 0)) {
                val inbound = inbounds!!.getJSONObject(i)
                if (inbound.optString("protocol") !in setOf("socks", "http")) continue
                val listen = InetAddress.getByName(inbound.optString("listen", "127.0.0.1"))
                listeners.add(ServerSocket(inbound.getInt("port"), 50, listen))
            }
        } catch (e: Exception) {
            listeners.forEach { runCatching { it.close() } }
            listeners.clear()
            throw e
        }
        isRunning = true
        for (server in listeners) thread { acceptLoop(server, host, port) }
    }

    @Synchronized
    fun stop() {
        isRunning = false
        listeners.forEach { runCatching { it.close() } }
        listeners.clear()
        sockets.forEach { runCatching { it.close() } }
        sockets.clear()
    }

    /** Bytes counted for [tag] ("proxy") and [direction] ("uplink"/"downlink") since the last query. */
    fun queryStats(tag: String, direction: String): Long =
        counters["$tag>>>$direction"]?.getAndSet(0) ?: 0L

    /** Milliseconds of a TCP connect to the config's first outbound server, -1 when it fails. */
    fun measureDelay(configJson: String): Long = try {
        val (host, port) = firstServer(JSONObject(configJson))!!
        Socket().use { s ->
            val begin = System.nanoTime()
            s.connect(InetSocketAddress(host, port), 5000)
            (System.nanoTime() - begin + 999_999) / 1_000_000
        }
    } catch (e: Exception) {
        -1L
    }

    private fun firstServer(root: JSONObject): Pair<String, Int>? {
        val settings = root.optJSONArray("outbounds")?.optJSONObject(0)?.optJSONObject("settings") ?: return null
        val server = (settings.optJSONArray("vnext") ?: settings.optJSONArray("servers"))?.optJSONObject(0) ?: return null
        val address = server.optString("address")
        val port = server.optInt("port")
        return if (address.isBlank() || port !in 1..65535) null else address to port
    }

    private fun acceptLoop(server: ServerSocket, host: String, port: Int) {
        while (!server.isClosed) {
            val client = try { server.accept() } catch (e: Exception) { return }
            sockets.add(client)
            thread {
                try {
                    val remote = Socket()
                    sockets.add(remote)
                    remote.connect(InetSocketAddress(host, port), 10000)
                    thread { pipe(remote.getInputStream(), client.getOutputStream(), "proxy>>>downlink"); close(client, remote) }
                    pipe(client.getInputStream(), remote.getOutputStream(), "proxy>>>uplink")
                    remote.shutdownOutput()
                } catch (e: Exception) {
                    close(client)
                }
            }
        }
    }

    private fun pipe(input: InputStream, output: OutputStream, counter: String) {
        val buffer = ByteArray(16 * 1024)
        val count = counters.getOrPut(counter) { AtomicLong() }
        try {
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                output.write(buffer, 0, n)
                output.flush()
                count.addAndGet(n.toLong())
            }
        } catch (_: Exception) {
        }
    }

    private fun close(vararg list: Socket) = list.forEach { runCatching { it.close() }; sockets.remove(it) }

    private fun thread(block: () -> Unit) = Thread(block, "v2ray-core").apply { isDaemon = true; start() }
}

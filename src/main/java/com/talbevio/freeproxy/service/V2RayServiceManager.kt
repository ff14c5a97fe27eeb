/*
 * Starts and stops a V2Ray core behind V2RayVpnService and reports its state to the UI through
 * MessageUtil. startV2Ray requires a selected server and starts the service, whose start command
 * runs startCore: build the JSON config from the profile and settings, set up the tunnel, start
 * the core. On success a main-thread handler runs a one-second stats ticker and, in splash mode, a
 * timed stop; stopV2Ray, also reached by command key 4, cancels both and tears down core and
 * tunnel. The handler, the weak service reference, the application context and the start time are
 * shared by these paths.
 */
package com.talbevio.freeproxy.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.talbevio.freeproxy.custom.util.AppCustomConfig
import com.talbevio.freeproxy.custom.util.MESSAGE_CURRENT_SERVER
import com.talbevio.freeproxy.custom.util.MESSAGE_CURRENT_TIME
import com.talbevio.freeproxy.custom.util.MESSAGE_DOWNLOAD
import com.talbevio.freeproxy.custom.util.MESSAGE_SPLASH_CONFIG
import com.talbevio.freeproxy.custom.util.MESSAGE_UPLOAD
import com.talbevio.freeproxy.custom.util.ONE_SEC
import com.talbevio.freeproxy.dto.EConfigType
import com.talbevio.freeproxy.dto.ProfileItem
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.util.MessageUtil
import com.talbevio.freeproxy.util.Utils
import libv2ray.V2RayCore
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Messages to the UI ("com.v2ray.ang.action.activity", int "key", "content"): 11/12 running or not
 * (answer to 1), 31/32 start success/failure, 54 remarks, 64 splash mode, every second 24/34
 * download/upload (MB in that second, text) and 44 (seconds connected, Long); on stop 64 false, 41.
 */
object V2RayServiceManager {
    const val MSG_STATE_RUNNING = 11
    const val MSG_STATE_NOT_RUNNING = 12
    const val MSG_START_SUCCESS = 31
    const val MSG_START_FAILURE = 32
    const val MSG_STOP_SUCCESS = 41

    /**
     * The ticker and the splash auto-stop are both posted here, so
     * removeCallbacksAndMessages(null) cancels either.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Weak, so a destroyed service isn't held; set at each start, cleared on failure and on stop.
     */
    private var serviceRef: WeakReference<V2RayVpnService>? = null
    /**
     * Also marks the command receiver as registered; while it is null the ticker stops.
     */
    private var appContext: Context? = null
    private var startedAt = 0L

    fun startV2Ray(context: Context, isSplash: Boolean = false, seconds: Int = 0) {
        // Registered first, so stop and state commands work even if this start fails.
        listen(context)
        if (MmkvManager.getSelectServer() == null) {
            MessageUtil.sendMsg2UI(context, MSG_START_FAILURE, "")
            return
        }
        try {
            context.startService(
                Intent(context, V2RayVpnService::class.java).putExtra("is_splash", isSplash).putExtra("seconds", seconds)
            )
        } catch (e: Exception) {
            // An exception from startService, such as the platform refusing a background start,
            // becomes the failure content.
            MessageUtil.sendMsg2UI(context, MSG_START_FAILURE, e.toString())
        }
    }

    /** Registers, once, the receiver of commands sent with MessageUtil.sendMsg2Service. */
    @Synchronized
    fun listen(context: Context) {
        val app = context.applicationContext
        // One receiver per application context; @Synchronized keeps two threads from both
        // registering.
        if (appContext === app) return
        appContext = app
        ContextCompat.registerReceiver(app, object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                when (intent.getIntExtra("key", 0)) {
                    1 -> MessageUtil.sendMsg2UI(app, if (V2RayCore.isRunning) MSG_STATE_RUNNING else MSG_STATE_NOT_RUNNING, "")
                    4 -> stopV2Ray(app)
                }
            }
        }, IntentFilter(MessageUtil.serviceAction(app)), Utils.receiverFlags())
    }

    /** Called by the VPN service on its start command: config, tunnel, core, then the messages. */
    internal fun startCore(service: V2RayVpnService, isSplash: Boolean, seconds: Int) {
        listen(service)
        // Clears an earlier session's ticker and auto-stop, which would otherwise fire into this
        // session.
        handler.removeCallbacksAndMessages(null)
        V2RayCore.stop()
        serviceRef = WeakReference(service)
        val profile = MmkvManager.getSelectServer()?.let { MmkvManager.decodeServerConfig(it) }
        try {
            requireNotNull(profile) { "no selected server" }
            val config = buildConfig(profile)
            check(service.setupTun(profile.remarks)) { "VPN interface not established" }
            V2RayCore.start(config)
        } catch (e: Exception) {
            // Called whether or not the tunnel came up; e.toString() gives e.g.
            // "java.lang.IllegalArgumentException: no selected server", and no stop message is
            // sent on this path.
            service.stopTun()
            serviceRef = null
            service.stopSelf()
            MessageUtil.sendMsg2UI(service, MSG_START_FAILURE, e.toString())
            return
        }
        startedAt = SystemClock.elapsedRealtime()
        MessageUtil.sendMsg2UI(service, MSG_START_SUCCESS, "")
        MessageUtil.sendMsg2UI(service, MESSAGE_CURRENT_SERVER, profile.remarks)
        MessageUtil.sendMsg2UI(service, MESSAGE_SPLASH_CONFIG, isSplash)
        handler.postDelayed(ticker, ONE_SEC)
        // Auto-stop needs splash mode and seconds > 0; seconds 30 schedules stopV2Ray 30 × ONE_SEC
        // later, unless a stop or restart cancels it first.
        if (isSplash && seconds > 0) handler.postDelayed({ stopV2Ray(service.applicationContext) }, seconds * ONE_SEC)
    }

    fun stopV2Ray(context: Context) {
        handler.removeCallbacksAndMessages(null)
        V2RayCore.stop()
        // If the service is already gone, only the core is stopped.
        serviceRef?.get()?.let { it.stopTun(); it.stopSelf() }
        serviceRef = null
        // Sent on every call, even when nothing was running.
        MessageUtil.sendMsg2UI(context, MESSAGE_SPLASH_CONFIG, false)
        MessageUtil.sendMsg2UI(context, MSG_STOP_SUCCESS, "")
    }

    private val ticker = object : Runnable {
        override fun run() {
            // Returns without reposting, so once the core stops the ticks end until startCore
            // posts the ticker again.
            val ctx = appContext ?: return
            if (!V2RayCore.isRunning) return
            // Locale.US keeps a dot separator; e.g. 1572864 bytes / 1048576 = 1.5, sent as "1.50".
            fun mb(bytes: Long) = String.format(Locale.US, "%.2f", bytes / 1048576.0)
            MessageUtil.sendMsg2UI(ctx, MESSAGE_DOWNLOAD, mb(V2RayCore.queryStats("proxy", "downlink")))
            MessageUtil.sendMsg2UI(ctx, MESSAGE_UPLOAD, mb(V2RayCore.queryStats("proxy", "uplink")))
            MessageUtil.sendMsg2UI(ctx, MESSAGE_CURRENT_TIME, (SystemClock.elapsedRealtime() - startedAt) / ONE_SEC)
            handler.postDelayed(this, ONE_SEC)
        }
    }

    private fun obj(vararg pairs: Pair<String, Any?>) = JSONObject().apply {
        // Drops null and "" values but keeps 0 and false: obj("a" to null, "b" to "", "c" to 0)
        // gives {"c":0}.
        pairs.forEach { (k, v) -> if (v != null && v != "") put(k, v) }
    }

    private fun arr(vararg items: Any?) = JSONArray(items.filterNotNull())

    /**
     * Splits on commas and newlines, trims and drops blanks: "a.com, b.com\n\n" gives [a.com,
     * b.com]; an unset key gives an empty list.
     */
    private fun list(key: String) =
        MmkvManager.decodeSettingsString(key)?.split(',', '\n')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()

    /**
     * geoip: entries, whole-string IPv4 with an optional /prefix, and strings with a colon whose
     * part before '/' is only hex digits and colons count as IPs; "geosite:cn" fails the hex test
     * and counts as a domain.
     */
    private fun isIp(rule: String) = rule.startsWith("geoip:") ||
        Regex("""\d{1,3}(\.\d{1,3}){3}(/\d+)?""").matches(rule) ||
        (rule.contains(':') && rule.substringBefore('/').all { it.isDigit() || it in 'a'..'f' || it in 'A'..'F' || it == ':' })

    /** The core's JSON config: local inbounds, the profile's outbound, DNS and routing from the settings. */
    fun buildConfig(profile: ProfileItem): String {
        // Missing or non-numeric port settings fall back to these defaults.
        val socksPort = MmkvManager.decodeSettingsString("pref_socks_port")?.toIntOrNull() ?: 10808
        val httpPort = MmkvManager.decodeSettingsString(AppCustomConfig.PREF_HTTP_PORT)?.toIntOrNull() ?: 10809
        val sniffing = obj("enabled" to MmkvManager.decodeSettingsBool("pref_sniffing_enabled", true), "destOverride" to arr("http", "tls"))
        val inbounds = arr(
            obj("tag" to "socks", "port" to socksPort, "listen" to "127.0.0.1", "protocol" to "socks",
                "settings" to obj("auth" to "noauth", "udp" to true), "sniffing" to sniffing),
            obj("tag" to "http", "port" to httpPort, "listen" to "127.0.0.1", "protocol" to "http")
        )

        // A missing server gives "", which obj drops from the JSON; a missing or non-numeric port
        // gives 0, which obj keeps.
        val address = profile.server ?: ""
        val port = profile.serverPort?.toIntOrNull() ?: 0
        // Exhaustive over the enum: a new EConfigType constant needs a branch here to compile.
        val settings = when (profile.configType) {
            EConfigType.VMESS -> obj("vnext" to arr(obj("address" to address, "port" to port, "users" to arr(
                obj("id" to profile.password, "alterId" to 0, "security" to (profile.method ?: "auto"))))))
            EConfigType.VLESS -> obj("vnext" to arr(obj("address" to address, "port" to port, "users" to arr(
                obj("id" to profile.password, "encryption" to "none", "flow" to profile.flow)))))
            EConfigType.TROJAN -> obj("servers" to arr(obj("address" to address, "port" to port,
                "password" to profile.password, "flow" to profile.flow)))
            EConfigType.SHADOWSOCKS -> obj("servers" to arr(obj("address" to address, "port" to port,
                "password" to profile.password, "method" to profile.method)))
        }
        val network = profile.network?.ifBlank { null } ?: "tcp"
        val stream = obj("network" to network, "security" to profile.security)
        // tls takes sni, else host, and splits alpn on commas without trimming, "h2,http/1.1"
        // giving ["h2","http/1.1"]; reality uses sni only; any other value adds no settings block.
        when (profile.security) {
            "tls" -> stream.put("tlsSettings", obj("serverName" to (profile.sni ?: profile.host), "fingerprint" to profile.fingerPrint,
                "alpn" to profile.alpn?.split(',')?.let { JSONArray(it) }, "allowInsecure" to (profile.insecure ?: false)))
            "reality" -> stream.put("realitySettings", obj("serverName" to profile.sni, "fingerprint" to profile.fingerPrint,
                "publicKey" to profile.publicKey, "shortId" to profile.shortId))
        }
        // ws and httpupgrade name their key after the network, e.g. wsSettings; tcp gets a header
        // only for headerType http, with path defaulting to "/"; other networks get no block.
        when (network) {
            "ws", "httpupgrade" -> stream.put(network + "Settings", obj("path" to profile.path, "host" to profile.host,
                "headers" to profile.host?.let { obj("Host" to it) }))
            "grpc" -> stream.put("grpcSettings", obj("serviceName" to profile.path))
            "h2", "http" -> stream.put("httpSettings", obj("host" to profile.host?.let { arr(it) }, "path" to profile.path))
            "tcp" -> if (profile.headerType == "http") stream.put("tcpSettings", obj("header" to obj("type" to "http",
                "request" to obj("path" to arr(profile.path ?: "/"), "headers" to obj("Host" to arr(profile.host))))))
        }
        // proxy comes first, which the core uses for traffic no rule matches; its protocol is the
        // enum name lowercased, SHADOWSOCKS giving "shadowsocks".
        val outbounds = arr(
            obj("tag" to "proxy", "protocol" to profile.configType.name.lowercase(), "settings" to settings, "streamSettings" to stream),
            obj("tag" to "direct", "protocol" to "freedom"),
            obj("tag" to "block", "protocol" to "blackhole")
        )

        val direct = list(AppCustomConfig.PREF_V2RAY_ROUTING_DIRECT)
        val rules = JSONArray()
        fun addRules(items: List<String>, tag: String) {
            // Up to two rules per tag, domains before IPs; an empty part adds no rule.
            val (ips, domains) = items.partition { isIp(it) }
            if (domains.isNotEmpty()) rules.put(obj("type" to "field", "outboundTag" to tag, "domain" to JSONArray(domains)))
            if (ips.isNotEmpty()) rules.put(obj("type" to "field", "outboundTag" to tag, "ip" to JSONArray(ips)))
        }
        // Rules match in order, so the proxy list beats direct and block for the same entry, and
        // all user lists come before the routing-mode rules.
        addRules(list(AppCustomConfig.PREF_V2RAY_ROUTING_AGENT), "proxy")
        addRules(direct, "direct")
        addRules(list(AppCustomConfig.PREF_V2RAY_ROUTING_BLOCKED), "block")
        // Routing mode: 0 global, 1 bypass LAN, 2 bypass mainland, 3 bypass LAN and mainland.
        val mode = MmkvManager.decodeSettingsString(AppCustomConfig.PREF_ROUTING_MODE) ?: "0"
        // A mode other than 1, 2 or 3 adds nothing.
        if (mode == "1" || mode == "3") addRules(listOf("geoip:private"), "direct")
        if (mode == "2" || mode == "3") addRules(listOf("geosite:cn", "geoip:cn"), "direct")

        val remoteDns = list("pref_remote_dns").ifEmpty { listOf("1.1.1.1") }
        val domesticDns = list("pref_domestic_dns").ifEmpty { listOf("223.5.5.5") }
        val directDomains = direct.filterNot { isIp(it) }
        val servers = JSONArray(remoteDns)
        // Only the first domestic server is used, on port 53, for the direct list's domains; with
        // no such domains it goes unused.
        if (directDomains.isNotEmpty()) servers.put(obj("address" to domesticDns[0], "port" to 53, "domains" to JSONArray(directDomains)))

        // IPIfNonMatch resolves a domain and retries the IP rules when no domain rule matches.
        return obj(
            "log" to obj("loglevel" to "warning"),
            "inbounds" to inbounds,
            "outbounds" to outbounds,
            "dns" to obj("servers" to servers),
            "routing" to obj("domainStrategy" to "IPIfNonMatch", "rules" to rules)
        ).toString()
    }
}

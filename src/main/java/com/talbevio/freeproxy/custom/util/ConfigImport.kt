/*
 * Turns share links into stored profiles and the server's settings into preferences.
 * importShareLinks splits the text into lines. parseShareLink picks each line's type by its
 * scheme, hands vmess and shadowsocks to their own parsers and every other scheme to parseUrl, and
 * each parsed profile is stored through MmkvManager. updatePrefsKeyValues copies the config's
 * appSettings into setting keys, and getFastestServer picks among servers that answered a ping.
 */
package com.talbevio.freeproxy.custom.util

import android.content.Context
import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talbevio.freeproxy.custom.data.Data
import com.talbevio.freeproxy.custom.data.Routing
import com.talbevio.freeproxy.custom.data.Setting
import com.talbevio.freeproxy.dto.EConfigType
import com.talbevio.freeproxy.dto.ProfileItem
import com.talbevio.freeproxy.dto.ServersCache
import com.talbevio.freeproxy.handler.MmkvManager
import java.net.URLDecoder

/**
 * Imports the share links in text, one a line, as profiles; calls reload when any was stored,
 * else onEmpty. Inline, so it is called alike from plain and suspend code.
 */
inline fun importBatchConfig(text: String?, reload: () -> Unit = {}, onEmpty: () -> Unit) {
    // reload runs once per call, however many links were stored.
    if (importShareLinks(text) > 0) reload() else onEmpty()
}

/** Stores each link of text that parses; returns how many were stored. */
@PublishedApi
internal fun importShareLinks(text: String?): Int = text.orEmpty().lines().count { line ->
    val profile = try {
        // A line that throws, for example on bad Base64 or bad JSON, counts as not stored instead
        // of ending the batch. A blank line matches no scheme and yields null.
        parseShareLink(line.trim())
    } catch (e: Exception) {
        null
    }
    // True only when a profile was parsed and stored, and count adds these up.
    profile?.also { MmkvManager.encodeServerConfig("", it) } != null
}

private fun parseShareLink(link: String): ProfileItem? {
    // Matching ignores case, and the first EConfigType entry whose scheme prefixes the link wins.
    // A link with no known scheme returns null.
    val type = EConfigType.entries.firstOrNull { link.startsWith(it.protocolScheme, true) } ?: return null
    val body = link.substring(type.protocolScheme.length)
    return when (type) {
        EConfigType.VMESS -> parseVmess(body)
        EConfigType.SHADOWSOCKS -> parseShadowsocks(body)
        else -> parseUrl(body)?.let { (user, host, port, query, name) ->
            ProfileItem.create(type).apply {
                remarks = name
                server = host
                serverPort = port
                password = user
                // A link without a type parameter gets the tcp network.
                network = query["type"] ?: "tcp"
                headerType = query["headerType"]
                this.host = query["host"]
                path = query["path"] ?: query["serviceName"]
                // A Trojan link without a security parameter defaults to tls; other schemes leave
                // security null.
                security = query["security"] ?: if (type == EConfigType.TROJAN) "tls" else null
                sni = query["sni"]
                fingerPrint = query["fp"]
                alpn = query["alpn"]
                // Only "1" or "true" mean insecure, any other value gives false, and a missing key
                // leaves the field null.
                insecure = query["allowInsecure"]?.let { it == "1" || it == "true" }
                if (type == EConfigType.VLESS) {
                    // VLESS encryption defaults to "none".
                    method = query["encryption"] ?: "none"
                    flow = query["flow"]
                    publicKey = query["pbk"]
                    shortId = query["sid"]
                }
            }
        }
    }
}

// vmess://Base64 of the JSON {"ps","add","port","id","scy","net","type","host","path","tls","sni","alpn","fp"}
private fun parseVmess(body: String): ProfileItem? {
    // The body may use standard or URL-safe Base64, with or without padding. Decoded JSON that is
    // not an object throws, and importShareLinks then skips the line.
    val json = JsonParser.parseString(decodeBase64(body)).asJsonObject
    // Null, JSON null and empty strings all read as absent, so required fields reject the link and
    // optional ones fall back to defaults.
    fun JsonObject.str(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() }
    val address = json.str("add") ?: return null
    // The port must lie in 1..65535, so "0" or "70000" rejects the link.
    val port = json.str("port")?.takeIf { it.toIntOrNull() in 1..65535 } ?: return null
    return ProfileItem.create(EConfigType.VMESS).apply {
        remarks = json.str("ps").orEmpty()
        server = address
        serverPort = port
        // The return inside apply leaves parseVmess itself, so a link without an id yields null.
        password = json.str("id") ?: return null
        method = json.str("scy") ?: "auto"
        network = json.str("net") ?: "tcp"
        headerType = json.str("type")
        host = json.str("host")
        path = json.str("path")
        security = json.str("tls")
        sni = json.str("sni")
        alpn = json.str("alpn")
        fingerPrint = json.str("fp")
    }
}

// ss://Base64(method:password)@host:port#name (SIP002, user info also plain), or ss://Base64(method:password@host:port)#name
private fun parseShadowsocks(body: String): ProfileItem? {
    val main = body.substringBefore('#')
    val encoded = main.substringBefore('?')
    val link = if (main.contains('@')) parseUrl(body) else parseUrl(decodeBase64(encoded) + body.substring(encoded.length))
    val (user, host, port, _, name) = link ?: return null
    // User info is decoded from Base64 unless it already holds ':', so a plain method:password
    // also works.
    val userInfo = if (user.contains(':')) user else decodeBase64(user)
    // With no ':', there is no method to split off, so the link is rejected.
    if (!userInfo.contains(':')) return null
    return ProfileItem.create(EConfigType.SHADOWSOCKS).apply {
        remarks = name
        server = host
        serverPort = port
        method = userInfo.substringBefore(':')
        password = userInfo.substringAfter(':')
        network = "tcp"
    }
}

/**
 * Callers destructure this class by position, so the order of its properties matters.
 */
private data class ShareUrl(
    val user: String, val host: String, val port: String, val query: Map<String, String>, val name: String
)

// user@host:port[/][?query][#name]; '+' stays as it is (Base64 user info).
private fun parseUrl(body: String): ShareUrl? {
    /**
     * URLDecoder turns '+' into a space. Escaping '+' first keeps it intact in Base64 user info
     * and in values.
     */
    fun decode(s: String) = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")
    /**
     * A link without '#' gets an empty name.
     */
    val name = decode(body.substringAfter('#', ""))
    val rest = body.substringBefore('#')
    /**
     * Keys and values are URL-decoded. A key given twice keeps its last value, and empty values
     * are dropped.
     */
    val query = rest.substringAfter('?', "").split('&').filter { it.isNotEmpty() }.associate {
        decode(it.substringBefore('=')) to decode(it.substringAfter('=', ""))
    }.filterValues { it.isNotEmpty() }
    val address = rest.substringBefore('?').trimEnd('/')
    /**
     * For "u@[::1]:443/", the address is "u@[::1]:443", which gives user "u", host "::1" without
     * brackets, and port "443". Splitting at the last ':' keeps an IPv6 host whole.
     */
    val user = decode(address.substringBeforeLast('@', ""))
    val host = address.substringAfterLast('@').substringBeforeLast(':').removePrefix("[").removeSuffix("]")
    val port = address.substringAfterLast(':', "")
    /**
     * A link with no '@', no host, or a port outside 1..65535 is rejected.
     */
    if (user.isEmpty() || host.isEmpty() || port.toIntOrNull() !in 1..65535) return null
    return ShareUrl(user, host, port, query, name)
}

private fun decodeBase64(text: String): String {
    // Maps the URL-safe alphabet to the standard one and pads again. A 6-character input gets (4 -
    // 6 % 4) % 4 = 2 '=' signs.
    val s = text.trim().replace('-', '+').replace('_', '/').trimEnd('=')
    return String(Base64.decode(s + "=".repeat((4 - s.length % 4) % 4), Base64.DEFAULT))
}

/**
 * Writes data.appSettings into the settings the service reads: ports, DNS, sniffing, routing mode
 * and the custom routing rules (domains and IPs by outboundTag direct / block / proxy). Gson may
 * leave any field null (0 for numbers): absent values are not written.
 */
fun Context.updatePrefsKeyValues(data: Data) {
    val settings: Setting? = data.appSettings
    if (settings == null) return
    // A port of 0 or less, which Gson leaves when the field is absent, is not written, and neither
    // is a blank string, so the earlier stored values stay.
    val strings = mapOf<String, String?>(
        "pref_socks_port" to settings.localProxyPort.takeIf { it > 0 }?.toString(),
        AppCustomConfig.PREF_HTTP_PORT to settings.httpPort.takeIf { it > 0 }?.toString(),
        "pref_vpn_dns" to settings.vpnDns,
        "pref_remote_dns" to settings.remoteDns,
        "pref_domestic_dns" to settings.domesticDns,
        AppCustomConfig.PREF_ROUTING_MODE to settings.mode,
    )
    strings.forEach { (key, value) -> if (!value.isNullOrBlank()) MmkvManager.encodeSettings(key, value) }
    // Sniffing stays on unless the field is 0, so an absent field turns it off.
    MmkvManager.encodeSettings("pref_sniffing_enabled", settings.sniffing != 0)

    val routing: Routing? = settings.routing
    // Rules that are not enabled are ignored.
    val rules = routing?.customRules.orEmpty().filter { it.enabled }
    mapOf(
        "direct" to AppCustomConfig.PREF_V2RAY_ROUTING_DIRECT,
        "block" to AppCustomConfig.PREF_V2RAY_ROUTING_BLOCKED,
        "proxy" to AppCustomConfig.PREF_V2RAY_ROUTING_AGENT,
    ).forEach { (tag, key) ->
        val values = rules.filter { it.outboundTag == tag }.flatMap { it.domain.orEmpty() + it.ip.orEmpty() }
        MmkvManager.encodeSettings(key, values.joinToString(","))
    }
}

/** The server with the lowest ping above 0, or null when none answered. */
fun List<ServersCache>.getFastestServer(): ServersCache? = filter { it.ping > 0 }.minByOrNull { it.ping }

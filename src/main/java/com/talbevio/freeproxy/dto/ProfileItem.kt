package com.talbevio.freeproxy.dto

/**
 * One server profile, as a share link holds it. password is the vmess/vless id, the trojan
 * password or the shadowsocks password; method is the vmess security or the shadowsocks cipher.
 */
data class ProfileItem(
    val configType: EConfigType,
    var remarks: String = "",
    var server: String? = null,
    var serverPort: String? = null,
    var password: String? = null,
    var method: String? = null,
    var flow: String? = null,
    var network: String? = null,
    var headerType: String? = null,
    var host: String? = null,
    var path: String? = null,
    var security: String? = null,
    var sni: String? = null,
    var fingerPrint: String? = null,
    var alpn: String? = null,
    var publicKey: String? = null,
    var shortId: String? = null,
    var insecure: Boolean? = null,
) {
    companion object {
        fun create(configType: EConfigType) = ProfileItem(configType)
    }
}

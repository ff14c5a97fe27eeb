/*
 * Lists the four supported protocols, each paired with its link scheme prefix.
 */
package com.talbevio.freeproxy.dto

enum class EConfigType(val protocolScheme: String) {
    VMESS("vmess://"),
    SHADOWSOCKS("ss://"),
    VLESS("vless://"),
    TROJAN("trojan://")
}

package com.talbevio.freeproxy.dto

enum class EConfigType(val value: Int, val protocolScheme: String) {
    VMESS(1, "vmess://"),
    SHADOWSOCKS(3, "ss://"),
    VLESS(5, "vless://"),
    TROJAN(6, "trojan://");

    companion object {
        fun fromInt(value: Int) = entries.firstOrNull { it.value == value }
    }
}

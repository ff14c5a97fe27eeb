/*
 * Holds string keys for saved preferences (rules display, HTTP port, routing mode, rate count,
 * routing lists) and for reminder, data and connection-time values.
 */
package com.talbevio.freeproxy.custom.util

object AppCustomConfig {

    const val PREF_SHOW_RULES = "pref_show_rules"
    const val PREF_HTTP_PORT = "pref_http_port"
    const val PREF_ROUTING_MODE = "pref_routing_mode"
    const val PREF_RATE_COUNT = "pref_rate_count"

    const val PREF_V2RAY_ROUTING_DIRECT = "pref_v2ray_routing_direct"
    const val PREF_V2RAY_ROUTING_BLOCKED = "pref_v2ray_routing_blocked"
    const val PREF_V2RAY_ROUTING_AGENT = "pref_v2ray_routing_agent"

    const val REMINDER_KEY = "REMINDER_KEY"

    const val DATA = "DATA"
    const val CONNECTION_TIME = "CONNECTION_TIME"

}

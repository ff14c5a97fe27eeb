/*
 * Mutable rule record; every matcher is optional, outboundTag defaults to empty and enabled to
 * true.
 */
package com.talbevio.freeproxy.dto

data class RulesetItem(
    var remarks: String? = "",
    var ip: List<String>? = null,
    var domain: List<String>? = null,
    var outboundTag: String = "",
    var port: String? = null,
    var network: String? = null,
    var protocol: List<String>? = null,
    var enabled: Boolean = true,
)

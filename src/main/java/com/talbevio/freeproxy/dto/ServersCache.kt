/*
 * Pairs a guid and profile with a ping, 0 by default, and a fastest flag.
 */
package com.talbevio.freeproxy.dto

data class ServersCache(
    val guid: String,
    val profile: ProfileItem,
    var ping: Long = 0,
    var isFastest: Boolean = false
)

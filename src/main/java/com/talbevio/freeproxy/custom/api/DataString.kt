/*
 * Holds the single data string that getData's response body is parsed into.
 */
package com.talbevio.freeproxy.custom.api

data class DataString(val data: String)

/*
 * Callback the server adapter invokes with the server a user picked.
 */
package com.talbevio.freeproxy.custom.adaptor

import com.talbevio.freeproxy.dto.ServersCache

interface OnServerClickListener {
    fun onServerClick(serversCache: ServersCache)
}

/*
 * Lets DiffUtil match server rows by guid, and redraw a matched row only when ServersCache
 * equality reports a change in its fields.
 */
package com.talbevio.freeproxy.custom.adaptor

import androidx.recyclerview.widget.DiffUtil
import com.talbevio.freeproxy.dto.ServersCache

class ServerCallback : DiffUtil.ItemCallback<ServersCache>() {
    override fun areItemsTheSame(oldItem: ServersCache, newItem: ServersCache) = oldItem.guid == newItem.guid
    override fun areContentsTheSame(oldItem: ServersCache, newItem: ServersCache) = oldItem == newItem
}

/*
 * Lists cached servers and tracks which one the user picked. A tap goes through the holder's click
 * listener, which ignores servers without a positive ping, stores the server as
 * currentSelectedItem, redraws the old and new rows and then calls OnServerClickListener. bind
 * reads currentSelectedItem to check each row's radio button. Position 0 is always drawn as a
 * generic "Fastest Server" row.
 */
package com.talbevio.freeproxy.custom.adaptor

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.util.getImageId
import com.talbevio.freeproxy.databinding.ItemServerBinding
import com.talbevio.freeproxy.dto.ServersCache

class ServersAdapter(private val onServerClickListener: OnServerClickListener) :
    ListAdapter<ServersCache, ServersAdapter.ServerViewHolder>(ServerCallback()) {
    /**
     * lastSelectedItem keeps the previous pick so its row can be redrawn unchecked on the next
     * tap.
     */
    var currentSelectedItem: ServersCache? = null
    var lastSelectedItem: ServersCache? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerViewHolder {
        val binding =
            ItemServerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ServerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ServerViewHolder(val binding: ItemServerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // A holder whose item was removed or is not yet laid out reports NO_POSITION, and
                // getItem cannot be called with it.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val server=getItem(adapterPosition)
                // Servers without a successful ping cannot be selected
                if ((server?.ping ?: 0L) <= 0L) return@setOnClickListener
                currentSelectedItem = server
                if (lastSelectedItem == null) {
                    lastSelectedItem = currentSelectedItem
                } else {
                    // Redraws the previously picked row so its radio button clears.
                    notifyItemChanged(currentList.indexOf(lastSelectedItem))
                    lastSelectedItem = currentSelectedItem
                }
                notifyItemChanged(currentList.indexOf(currentSelectedItem))

                onServerClickListener.onServerClick(currentSelectedItem!!)
            }
        }

        fun bind(server: ServersCache) {
            val context = binding.root.context
            // Matching by guid keeps the check mark when the list is replaced with new objects for
            // the same server.
            binding.radioButton.isChecked = currentSelectedItem?.guid == server.guid
            binding.radioButton.isEnabled = server.ping > 0
            binding.txtName.isEnabled = server.ping > 0
            // Position 0 hides the ping and status views and never shows its server's name or
            // ping.
            if (adapterPosition == 0) {
                binding.txtName.text = "Fastest Server"
                binding.imgStatus.visibility=View.GONE
                binding.txtPing.visibility=View.GONE
                Glide.with(context)
                    .load(R.drawable.ic_globe)
                    .into(binding.imgCountry)
                return
            }
            binding.imgStatus.visibility=View.VISIBLE
            binding.txtPing.visibility=View.VISIBLE
            val countryName=getCountryName(server)
            val imageId=getImageId(context,countryName)
            Glide.with(context)
                .load(imageId)
                .into(binding.imgCountry)
            // An image id of 0 or the name "us" shows "United States". Otherwise the remarks are
            // uppercased, so "de" with a flag found becomes "DE".
            binding.txtName.text = if (imageId==0 || countryName=="us") "United States" else countryName?.uppercase()
            val ping = server.ping
            binding.txtPing.text = "${ping} MS"
            // A ping of 0 or below, shown for example as "0 MS", turns the text and the status
            // icon red, and any higher ping turns them green.
            binding.txtPing.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (ping > 0) R.color.green2 else R.color.red
                )
            )

            binding.imgStatus.imageTintList=ColorStateList.valueOf(ContextCompat.getColor(
                context,
                if (ping > 0) R.color.green2 else R.color.red
            ))
        }
    }

    /**
     * Returns the profile's remarks, which may be null. "us" is returned only when reading them
     * throws.
     */
    fun getCountryName(serversCache: ServersCache):String?{
        try {
            return serversCache.profile?.remarks
        }catch (_: Exception){ }
        return "us"
    }

    /**
     * Sets both fields without notifying the adapter, so rows that are already bound keep their
     * old check state until they are rebound.
     */
    fun updateSelection(serversCache: ServersCache) {
        currentSelectedItem=serversCache
        lastSelectedItem=serversCache
    }
}

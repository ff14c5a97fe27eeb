/*
 * Lists every installed app sorted by label, ignoring case, with one checkbox per row. The set
 * selected starts from the stored "pref_per_app_proxy_set". Each toggle rewrites that setting and
 * copies the set into G.blacklist at once, so there is no separate save step.
 */
package com.talbevio.freeproxy.ui

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.handler.MmkvManager

/** The installed apps, each with a check; the checked ones bypass the VPN ("pref_per_app_proxy_set"). */
class PerAppProxyActivity : AppCompatActivity() {

    /**
     * Package names currently checked; it is the one source for both the checkboxes and what gets
     * stored.
     */
    private val selected = mutableSetOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bypass_list)
        MmkvManager.decodeSettingsStringSet(PREF_PER_APP_PROXY_SET)?.let { selected.addAll(it) }
        val apps = packageManager.getInstalledApplications(0)
            .sortedBy { it.loadLabel(packageManager).toString().lowercase() }
        findViewById<RecyclerView>(R.id.recycler_view)!!.apply {
            layoutManager = LinearLayoutManager(this@PerAppProxyActivity)
            adapter = AppsAdapter(apps)
        }
    }

    private fun setChecked(packageName: String, checked: Boolean) {
        if (checked) selected.add(packageName) else selected.remove(packageName)
        // The whole set is written on every toggle. G.blacklist gets its own copy, so later edits
        // here do not change it in place.
        MmkvManager.encodeSettings(PREF_PER_APP_PROXY_SET, selected)
        G.blacklist = selected.toMutableSet()
    }

    private inner class AppsAdapter(val apps: List<ApplicationInfo>) : RecyclerView.Adapter<AppsAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.icon)!!
            val name: TextView = view.findViewById(R.id.name)!!
            val packageName: TextView = view.findViewById(R.id.package_name)!!
            val check: CheckBox = view.findViewById(R.id.check_box)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_recycler_bypass_list, parent, false))

        override fun getItemCount() = apps.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val app = apps[position]
            holder.icon.setImageDrawable(app.loadIcon(packageManager))
            holder.name.text = app.loadLabel(packageManager)
            holder.packageName.text = app.packageName
            // The listener is cleared before isChecked is set. A recycled holder still carries the
            // previous row's listener, which would otherwise fire and store that old app's package
            // with this row's state.
            holder.check.setOnCheckedChangeListener(null)
            holder.check.isChecked = app.packageName in selected
            holder.check.setOnCheckedChangeListener { _, checked -> setChecked(app.packageName, checked) }
            // Tapping anywhere in the row toggles the box, which goes through the listener above
            // and so stores the change.
            holder.itemView.setOnClickListener { holder.check.toggle() }
        }
    }

    companion object {
        const val PREF_PER_APP_PROXY_SET = "pref_per_app_proxy_set"
    }
}

/*
 * Lists the files in the app's asset folder, sorted by name with their sizes. The user can add a
 * file through the system content picker or delete one per row. Every add or delete ends in
 * reload, which rereads the folder and redraws the whole list, so what is shown is rebuilt from
 * disk after each change.
 */
package com.talbevio.freeproxy.ui

import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.extension.toast
import com.talbevio.freeproxy.util.Utils
import java.io.File

/** The asset files of the app's asset folder (where HomeViewModel.initAssets copies the geo files). */
class UserAssetActivity : AppCompatActivity() {

    /**
     * Resolved lazily because the activity has no usable context yet while its fields are
     * initialized.
     */
    private val dir by lazy { Utils.userAssetPath(this) }
    private var files = listOf<File>()
    private val adapter = AssetsAdapter()
    /**
     * Registered as a field because result launchers must be registered before the activity is
     * started. A cancelled pick gives null and copies nothing.
     */
    private val chooseFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { copyFile(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_asset_url)
        findViewById<RecyclerView>(R.id.recycler_view)!!.apply {
            layoutManager = LinearLayoutManager(this@UserAssetActivity)
            adapter = this@UserAssetActivity.adapter
        }
        findViewById<View>(R.id.add_file)!!.setOnClickListener { chooseFile.launch("*/*") }
        reload()
    }

    private fun copyFile(uri: Uri) {
        try {
            // The file keeps the display name the provider reports, falling back to the uri's last
            // path segment. An existing file of the same name is overwritten.
            val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment!!
            contentResolver.openInputStream(uri)!!.use { input -> File(dir, name).outputStream().use { input.copyTo(it) } }
            toast(getString(R.string.toast_success))
        } catch (e: Exception) {
            toast(getString(R.string.toast_asset_copy_failed))
        }
        reload()
    }

    private fun reload() {
        // A folder that cannot be listed gives an empty list rather than an error.
        files = dir.listFiles()?.sortedBy { it.name } ?: emptyList()
        adapter.notifyDataSetChanged()
    }

    private inner class AssetsAdapter : RecyclerView.Adapter<AssetsAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.asset_name)!!
            val properties: TextView = view.findViewById(R.id.asset_properties)!!
            val remove: View = view.findViewById(R.id.layout_remove)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_recycler_user_asset, parent, false))

        override fun getItemCount() = files.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val file = files[position]
            holder.name.text = file.name
            holder.properties.text = Formatter.formatShortFileSize(this@UserAssetActivity, file.length())
            holder.remove.setOnClickListener {
                file.delete()
                reload()
            }
        }
    }
}

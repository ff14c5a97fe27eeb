/*
 * Shows a full-screen dialog that lists servers from the activity-scoped HomeViewModel and records
 * which one the user taps. When the view is created, it starts a server update on the IO
 * dispatcher and observes updateServersCache. The observer switches the progress bar and refresh
 * button for the Loading, Error and Success states. A successful list gets an extra automatic
 * entry at the top before it is passed to ServersAdapter, whose click callback stores the pick in
 * selectedServer. The pick reaches the view model only in onDestroyView, which also resets the
 * cache status before the dialog is opened again.
 */
package com.talbevio.freeproxy.custom.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.adaptor.OnServerClickListener
import com.talbevio.freeproxy.custom.adaptor.ServersAdapter
import com.talbevio.freeproxy.custom.api.Status
import com.talbevio.freeproxy.custom.util.getHomeActivity
import com.talbevio.freeproxy.custom.util.showToast
import com.talbevio.freeproxy.databinding.FragmentServersBinding
import com.talbevio.freeproxy.dto.EConfigType
import com.talbevio.freeproxy.dto.ProfileItem
import com.talbevio.freeproxy.dto.ServersCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServersFragment: DialogFragment(), View.OnClickListener, OnServerClickListener {

    /**
     * Set in onCreateView, and binding throws if it is read before that.
     */
    private var _binding: FragmentServersBinding? = null
    private val binding get() = _binding!!

    private lateinit var serversAdapter: ServersAdapter
    /**
     * Scoped to the hosting activity, so the server status and the selected server outlive this
     * dialog.
     */
    private val viewModel: HomeViewModel by activityViewModels()

    /**
     * Last tapped server, or null if nothing has been tapped since the latest successful load.
     */
    private var selectedServer: ServersCache? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentServersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnBack.setOnClickListener(this)
        binding.btnRefresh.setOnClickListener(this)

        initializeAdapter()

        // Launched in the fragment's lifecycleScope, so the work is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.updateServers(true)
        }

        viewModel.updateServersCache.observe(viewLifecycleOwner) {
            val isLoading = it is Status.Loading
            if (isLoading) {
                updateUi(true)
            } else if (it is Status.Error) {
                updateUi(false)
                showToast(it.message)
            } else if (it is Status.Success) {
                // updateUi enables refresh, so the ping check below must run after it to set the
                // final state.
                updateUi(false)

                // Copied to a mutable list so the automatic entry can be inserted. For example,
                // pings [120, 0] keep refresh enabled and [120, 85] disable it. A null ping counts
                // as 0, and a null list disables refresh.
                val servers = it.data?.toMutableList()
                // Refresh stays enabled only while some server has no ping result yet
                binding.btnRefresh.isEnabled = servers?.find { server -> (server?.ping ?: 0L) < 1L } != null

                // Extra first entry that stands for automatic server selection
                val automaticOption = ServersCache(
                    "",
                    ProfileItem.create(EConfigType.VLESS),
                    1L,
                    true
                )

                // A new list discards any earlier pick, so closing without another tap hands null
                // to the view model.
                selectedServer = null

                // Inserted after the refresh check, so the automatic entry never affects whether
                // refresh is enabled.
                servers?.add(0, automaticOption)
                serversAdapter.submitList(servers)
            }
        }
    }

    private fun updateUi(isLoading: Boolean) {
        if (isLoading) {
            binding.progressBar.visibility = View.VISIBLE
            binding.btnRefresh.isEnabled = false
        } else {
            binding.progressBar.visibility = View.GONE
            binding.btnRefresh.isEnabled = true
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnBack -> {
                dismiss()
            }
            R.id.btnRefresh -> {
                // Empties the shown list at once, before new data is requested.
                serversAdapter.submitList(null)
                getHomeActivity().getData()
            }
        }
    }

    private fun initializeAdapter() {
        binding.rvServers.setHasFixedSize(true)
        binding.rvServers.layoutManager = LinearLayoutManager(requireContext())
        serversAdapter = ServersAdapter(this)
        binding.rvServers.adapter = serversAdapter
    }

    /**
     * Only stores the tap; nothing is sent to the view model until onDestroyView.
     */
    override fun onServerClick(serversCache: ServersCache) {
        selectedServer = serversCache
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because a DialogFragment style must be in place before its dialog is
        // created.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogTheme)
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the dialog starts; without a window it returns early and leaves the
        // defaults unchanged.
        dialog?.let { dlg ->
            val window = dlg.window ?: return
            // Fills the screen, and the transparent background leaves only the layout's own
            // background visible.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            // The light status bar flag requests dark status bar icons, drawn over the
            // colorPrimary bar set below.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    )

            window.statusBarColor = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
            window.navigationBarColor = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
        }
    }


    override fun onDestroyView() {
        // Publishes the pick, which may be null, and calls updateSelectedServer before the view is
        // torn down.
        viewModel.selectedServer.value = selectedServer
        viewModel.updateSelectedServer()

        // A new observer receives the latest value when it subscribes, so resetting here stops the
        // next opening from replaying this session's Success or Error.
        viewModel.updateServersCache.value = Status.Initial()
        super.onDestroyView()
    }
}

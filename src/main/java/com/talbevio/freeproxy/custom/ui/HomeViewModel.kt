/*
 * Holds the Home screen's state: the running flag, speeds, timer and current server, all fed by
 * broadcasts, plus the server list with its ping results. getData fetches and decrypts the config,
 * stores it in G.data and MMKV, then calls updateServers. updateServers imports the share links
 * once, builds serversCache and may start testAllRealPing. Ping results come back as broadcasts
 * with key 71; onPing records each one, and once every server has answered it picks the fastest.
 * startListenBroadcast must run before any of these updates can arrive.
 */
package com.talbevio.freeproxy.custom.ui

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.api.ApiService
import com.talbevio.freeproxy.custom.api.Status
import com.talbevio.freeproxy.custom.util.AppCustomConfig
import com.talbevio.freeproxy.custom.util.MESSAGE_CURRENT_SERVER
import com.talbevio.freeproxy.custom.util.MESSAGE_CURRENT_TIME
import com.talbevio.freeproxy.custom.util.MESSAGE_DOWNLOAD
import com.talbevio.freeproxy.custom.util.MESSAGE_SPLASH_CONFIG
import com.talbevio.freeproxy.custom.util.MESSAGE_UPLOAD
import com.talbevio.freeproxy.custom.util.decodeServerData
import com.talbevio.freeproxy.custom.util.SHOW_RATE_DIALOG_INTERVAL
import com.talbevio.freeproxy.custom.util.Sample
import com.talbevio.freeproxy.custom.util.encryptKey
import com.talbevio.freeproxy.custom.util.getAppVersion
import com.talbevio.freeproxy.custom.util.getFastestServer
import com.talbevio.freeproxy.custom.util.getMessage
import com.talbevio.freeproxy.custom.util.importBatchConfig
import com.talbevio.freeproxy.custom.util.updatePrefsKeyValues
import com.talbevio.freeproxy.dto.ServersCache
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.service.V2RayServiceManager
import com.talbevio.freeproxy.util.MessageUtil
import com.talbevio.freeproxy.util.Utils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import phoenix.Phoenix

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val apiService: ApiService,
    private val app: Application
) : AndroidViewModel(app) {

    /**
     * Seeded from G.isRunning, and setRunning keeps the flag and this LiveData in step.
     */
    private val running = MutableLiveData(G.isRunning == true)
    val restartApp = MutableLiveData(false)
    val closeApp = MutableLiveData(false)
    val showRules = MutableLiveData(false)
    val showRateCount = MutableLiveData(false)
    val updateTestResultAction = MutableLiveData<String>()
    /**
     * Goes Initial, then Loading, then either Success with a copied list or Error with a readable
     * message.
     */
    val updateServersCache = MutableLiveData<Status<List<ServersCache>>>(Status.Initial())
    val serversPingsUpdated = MutableLiveData<Status<Boolean>>(Status.Initial())
    val selectedServer = MutableLiveData<ServersCache?>(null)
    val downloadSpeed = MutableLiveData<String>()
    val uploadSpeed = MutableLiveData<String>()
    val connectionTime = MutableLiveData<Long>()
    /**
     * False means updateServers must re-import G.data's configs on its next call. getData resets
     * it after each fetch, and a successful import sets it.
     */
    var configsIsUpdated = false
    var connectToV2rayAfterRefreshPings = false
    var screenWidth = 0

    @Volatile private var serversCache: List<ServersCache> = emptyList()
    /**
     * True while a ping round is open. testAllRealPing sets it, and onPing clears it once no
     * server is left at 0.
     */
    @Volatile private var pinging = false

    fun isRunning(): LiveData<Boolean> = running

    /**
     * Reads the key and content extras of each broadcast, and each key updates one LiveData or one
     * flag. The receiver runs on the main thread, so it sets value directly instead of posting.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            @Suppress("DEPRECATION")
            val content = intent?.getSerializableExtra("content")
            when (intent?.getIntExtra("key", 0)) {
                // A splash config running counts as not connected: Home offers the user's own connection.
                V2RayServiceManager.MSG_STATE_RUNNING -> setRunning(!G.connectedToSplashConfig)
                V2RayServiceManager.MSG_STATE_NOT_RUNNING, V2RayServiceManager.MSG_STOP_SUCCESS -> setRunning(false)
                V2RayServiceManager.MSG_START_SUCCESS -> {
                    setRunning(true)
                    updateTestResultAction.value = app.getString(R.string.connected)
                    // The connection count grows only on a start success, not when the service
                    // merely reports that it is running.
                    countConnection()
                }
                V2RayServiceManager.MSG_START_FAILURE -> {
                    setRunning(false)
                    updateTestResultAction.value = app.getString(R.string.toast_services_failure)
                }
                MESSAGE_DOWNLOAD -> downloadSpeed.value = content.toString()
                MESSAGE_UPLOAD -> uploadSpeed.value = content.toString()
                // Elapsed seconds arrive as a Number; any other content sets the timer to null.
                MESSAGE_CURRENT_TIME -> connectionTime.value = (content as? Number)?.toLong()
                MESSAGE_CURRENT_SERVER -> G.remarks = content as? String ?: ""
                MESSAGE_SPLASH_CONFIG -> G.connectedToSplashConfig = content as? Boolean ?: false
                // The content pairs a server guid with its measured delay in milliseconds.
                71 -> (content as? Pair<*, *>)?.let { onPing(it.first, it.second as Long) }
            }
        }
    }

    private fun setRunning(isRunning: Boolean) {
        G.isRunning = isRunning
        running.value = isRunning
    }

    /** Every SHOW_RATE_DIALOG_INTERVAL-th connection asks for a rating. */
    private fun countConnection() {
        // The count is stored as a string setting, and a missing or unparsable value counts as 0.
        // For example, with an interval of 3, connections 3, 6 and 9 set showRateCount.
        val count = (MmkvManager.decodeSettingsString(AppCustomConfig.PREF_RATE_COUNT)?.toIntOrNull() ?: 0) + 1
        MmkvManager.encodeSettings(AppCustomConfig.PREF_RATE_COUNT, count.toString())
        if (count % SHOW_RATE_DIALOG_INTERVAL == 0) showRateCount.value = true
    }

    private fun onPing(guid: Any?, delayMs: Long) {
        // A guid that is not in the current list is ignored, for example an answer to a round
        // started before the list was rebuilt.
        val server = serversCache.find { it.guid == guid } ?: return
        // 0 stands for "not pinged yet", so a 0 ms answer counts as 1 ms.
        server.ping = if (delayMs == 0L) 1L else delayMs
        // Observers receive copies of each item, so later ping writes to serversCache do not
        // change lists they already hold, and DiffUtil can see the difference.
        updateServersCache.value = Status.Success(serversCache.map { it.copy() })
        // Each answer before the last one only refreshes the list. The round ends on the answer
        // that leaves no server at 0.
        if (!pinging || serversCache.any { it.ping == 0L }) return
        pinging = false
        // Only positive pings count as answers. When none is positive, the round reports Error and
        // the stored selection is left unchanged.
        val fastest = serversCache.getFastestServer()
        if (fastest == null) {
            serversPingsUpdated.value = Status.Error(app.getString(R.string.servers_are_unavailable_please_try_again))
            return
        }
        // A server chosen in the list stays selected; otherwise the fastest one is.
        if (selectedServer.value?.guid.isNullOrEmpty()) MmkvManager.setSelectServer(fastest.guid)
        serversPingsUpdated.value = Status.Success(true)
    }

    /**
     * Registers the receiver before messaging the service, so a reply from the service can already
     * be received.
     */
    fun startListenBroadcast() {
        ContextCompat.registerReceiver(app, receiver, IntentFilter(MessageUtil.ACTION_ACTIVITY), Utils.receiverFlags())
        MessageUtil.sendMsg2Service(app, 1, "")
    }

    /** Copies the geo files shipped in assets to the core's asset folder. */
    fun initAssets(assets: AssetManager) = viewModelScope.launch(Dispatchers.IO) {
        // Copies only top-level assets whose names start with "geo" and end with ".dat". A file
        // that already exists is kept, so a newer asset never replaces it.
        assets.list("")?.filter { it.startsWith("geo") && it.endsWith(".dat") }?.forEach { name ->
            val target = File(Utils.userAssetPath(app), name)
            if (!target.exists()) assets.open(name).use { input -> target.outputStream().use { input.copyTo(it) } }
        }
    }

    fun mustShowRules() {
        // Defaults to true, so a fresh install shows the rules until rulesAccepted stores false.
        showRules.value = MmkvManager.decodeSettingsBool(AppCustomConfig.PREF_SHOW_RULES, true)
    }

    fun rulesAccepted() {
        MmkvManager.encodeSettings(AppCustomConfig.PREF_SHOW_RULES, false)
        showRules.value = false
    }

    fun updateLanguage(lang: String) {
        MmkvManager.encodeSettings("pref_language", lang)
    }

    /** Fetches the app's config from the server at ip, as the splash does, and lists its servers. */
    fun getData(ip: String?) = viewModelScope.launch(Dispatchers.IO) {
        updateServersCache.postValue(Status.Loading())
        try {
            val response = apiService.getData("http://$ip/api/v1/mobile/config", encryptKey(Sample.sampleE), app.getAppVersion()!!)
            val serverData = decodeServerData(response.data)
            // Each server config passes through Phoenix.revertConfigBack, and extraConfigs are
            // then appended unchanged. The list is replaced in place because updateServers reads
            // it through G.data.
            val configs = serverData.configs.map { Phoenix.revertConfigBack(it) } + serverData.extraConfigs
            serverData.configs.clear()
            serverData.configs.addAll(configs)
            app.updatePrefsKeyValues(serverData)
            G.data = serverData
            MmkvManager.encodeAppData(serverData)
            // Forces updateServers to import the new configs instead of reusing the profiles
            // already stored.
            configsIsUpdated = false
            updateServers(true)
        } catch (e: Exception) {
            updateServersCache.postValue(Status.Error(e.getMessage(app)))
        }
    }

    /** Imports G.data's configs (once until the next getData), lists them and, when ping, pings them. */
    suspend fun updateServers(ping: Boolean) {
        updateServersCache.postValue(Status.Loading())
        try {
            if (!configsIsUpdated) {
                var empty = false
                // Every stored profile is removed first, so the list holds exactly G.data's
                // configs. When G.data is null the text is empty, and onEmpty fires.
                MmkvManager.removeAllServer()
                importBatchConfig(G.data?.configs?.joinToString("\n") ?: "") { empty = true }
                // onEmpty runs inline and sets empty when no link was stored. configsIsUpdated
                // then stays false, so the next call tries the import again.
                if (empty) {
                    updateServersCache.postValue(Status.Error(app.getString(R.string.servers_are_unavailable_please_try_again)))
                    return
                }
                configsIsUpdated = true
            }
            // A guid whose config no longer decodes is left out of the list.
            serversCache = MmkvManager.decodeServerList().mapNotNull { guid ->
                MmkvManager.decodeServerConfig(guid)?.let { ServersCache(guid, it) }
            }
            updateServersCache.postValue(Status.Success(serversCache.map { it.copy() }))
            if (ping) testAllRealPing()
        } catch (e: Exception) {
            updateServersCache.postValue(Status.Error(e.getMessage(app)))
        }
    }

    /** Asks the test service for each server's delay; onPing ends the round. */
    fun testAllRealPing() {
        // Takes the list once, so the loop below keeps working on the same servers even if
        // updateServers assigns a new list meanwhile.
        val servers = serversCache
        if (servers.isEmpty()) {
            serversPingsUpdated.postValue(Status.Error(app.getString(R.string.servers_are_unavailable_please_try_again)))
            return
        }
        // Zero marks "not answered yet" for onPing's end-of-round check.
        servers.forEach { it.ping = 0 }
        pinging = true
        // Requests go out 100 ms apart. With 20 servers, the last request is sent about 1.9 s
        // after the first (19 × 100 ms).
        viewModelScope.launch(Dispatchers.Default) {
            for (server in servers) {
                MessageUtil.sendMsg2TestService(app, 7, server.guid)
                delay(100)
            }
        }
    }

    /** A server chosen in the list becomes the selected one; "fastest" is chosen at connect. */
    fun updateSelectedServer() {
        // A null or empty guid leaves the stored selection as it was.
        selectedServer.value?.guid?.takeIf { it.isNotEmpty() }?.let { MmkvManager.setSelectServer(it) }
    }

    override fun onCleared() {
        super.onCleared()
        app.unregisterReceiver(receiver)
    }
}

/*
 * Runs the startup sequence behind a splash screen: it fetches a host list from mirror URLs, picks
 * a random host, downloads and decodes a config from it, imports and pings configs, and once the
 * proxy service reports a start, initializes AdMob and loads interstitial ads before posting
 * success. Network work runs in a private IO scope with a supervisor job, while LiveData writes,
 * ads and timers go through viewModelScope on the main thread. A broadcast receiver ties the steps
 * together by reacting to ping results and service state messages. `data` carries Loading, Error
 * or Success to the UI, and `currentStep` counts finished steps. startListenBroadcast must run
 * before service messages can be received, and onCleared unregisters that receiver.
 */
package com.talbevio.freeproxy.custom.ui

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.api.ApiService
import com.talbevio.freeproxy.custom.api.Status
import com.talbevio.freeproxy.custom.data.Data
import com.talbevio.freeproxy.custom.util.ADS_TAG
import com.talbevio.freeproxy.custom.util.AppLogger
import com.talbevio.freeproxy.custom.util.INITIALIZATION_ADMOB_TIMEOUT
import com.talbevio.freeproxy.custom.util.MESSAGE_CURRENT_SERVER
import com.talbevio.freeproxy.custom.util.MESSAGE_SPLASH_CONFIG
import com.talbevio.freeproxy.custom.util.NoConnectivityException
import com.talbevio.freeproxy.custom.util.ONE_SEC
import com.talbevio.freeproxy.custom.util.Sample
import com.talbevio.freeproxy.custom.util.decodeServerData
import com.talbevio.freeproxy.custom.util.decrypt
import com.talbevio.freeproxy.custom.util.deriveKey
import com.talbevio.freeproxy.custom.util.encryptKey
import com.talbevio.freeproxy.custom.util.getAppVersion
import com.talbevio.freeproxy.custom.util.getFastestServer
import com.talbevio.freeproxy.custom.util.getMessage
import com.talbevio.freeproxy.custom.util.importBatchConfig
import com.talbevio.freeproxy.custom.util.isSameKeys
import com.talbevio.freeproxy.custom.util.updatePrefsKeyValues
import com.talbevio.freeproxy.dto.ServersCache
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.service.V2RayServiceManager
import com.talbevio.freeproxy.util.MessageUtil
import com.talbevio.freeproxy.util.Utils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import java.net.UnknownHostException
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import phoenix.Phoenix

@HiltViewModel
class SplashViewModel @Inject constructor(
    internal val apiService: ApiService,
    internal val app: Application
) : AndroidViewModel(app) {

    /**
     * Progress counter. getBaseUrlWithData resets it to 0, and it rises only through goNextStep:
     * once after the host list decodes, once when the service starts, and again when the ad path
     * finishes with no ads enabled.
     */
    val currentStep = MutableLiveData(0)
    // A supervisor, so one failed child (a mirror's download) does not cancel the others and the flow.
    private var scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Single status channel for the UI. Background code writes it with postValue and main-thread
     * code sets value directly.
     */
    val data = MutableLiveData<Status<Data>>()
    val requestedIP = MutableLiveData<String>()
    /**
     * Indices of ipList whose attempt threw. getRandomIndex skips them until every index is
     * blocked, then clears the list.
     */
    private val blockedIndexList = ArrayList<Int>()
    /**
     * Kept across retries. It is fetched only when empty, so calling getBaseUrlWithData again
     * reuses it and only picks another index.
     */
    private var ipList: ArrayList<String> = arrayListOf()
    /**
     * Stays -1 until an index is chosen, so a failure before selection blocks nothing.
     */
    private var randomIndex = -1
    private var serverList: List<String> = ArrayList()
    /**
     * One entry per imported guid with its ping. A ping of 0 means no result yet, and the receiver
     * waits until no entry is 0.
     */
    val serversCache: MutableList<ServersCache> = mutableListOf()

    /**
     * Extra fetch attempts made in getBaseIps, at most 3 after the first. It is reset to 0
     * afterwards so the next run gets the full count.
     */
    var baseIpRetries = 0
    /**
     * Set in the MobileAds init callback. It lets a repeated initializeAdMob go straight to
     * loadAds and stops the timeout fallback from posting.
     */
    var admobInitialized = false
    internal var isSplashAdEnable = false
    internal var isMainAdEnable = false
    /**
     * Limits the main ad request to one per run. getBaseUrlWithData resets it to false.
     */
    internal var isMainAdRequestSent = false
    private var splashAdTimer: Timer? = null
    val splashAdLoaded = MutableLiveData<Data>()
    /**
     * Set in connectToSplashConfig after the import. The receiver and loadAds read it with !!, so
     * it must be set before the service reports start success or failure.
     */
    var localData: Data? = null
    var hasVpnPermission = false
    val showUpdateDialog = MutableLiveData<Data>()

    /**
     * Number of ad types requested in the current run: loadAds adds one for splash and one for
     * main. Both counters are reset in getBaseUrlWithData.
     */
    internal var adsCount = 0
    internal var failedAdsCount = 0

    /**
     * A single request object, reused for every interstitial load.
     */
    val adRequest: AdRequest = AdRequest.Builder().build()

    fun getBaseUrlWithData() {
        // cancelAll and onCleared cancel the scope, and launch on a cancelled scope never runs its
        // block, so a fresh scope is installed first.
        if (!scope.isActive) scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        admobInitialized = false
        isMainAdRequestSent = false
        adsCount = 0
        failedAdsCount = 0

        currentStep.value = 0
        scope.launch(Dispatchers.IO) {
            try {
                data.postValue(Status.Loading())

                // Switches to Main only for vpnPermissionCheck. The rest of the block continues on
                // IO.
                withContext(Dispatchers.Main) {
                    vpnPermissionCheck(this@SplashViewModel)
                }

                // A failed key check ends the run with an Error before any network request is
                // made.
                if (!app.isSameKeys()) {
                    data.postValue(Status.Error("Not Valid!"))
                    return@launch
                }

                if (ipList.isEmpty())
                    ipList = getBaseIps()

                // Stops with no further status here. Fetch errors, when there are any, are posted
                // inside getBaseIps or getIpsResponse.
                if (ipList.isEmpty()) return@launch

                // For example, with four hosts and blocked [2], only 0, 1 or 3 can be returned.
                randomIndex = getRandomIndex(ipList, blockedIndexList)
                G.selectedIp = getSelectedIp()
                val randomIp = ipList[randomIndex]
                requestedIP.postValue(randomIp.split(".").last())

                getInformation()
            } catch (e: Exception) {
                // Blocks the index that was in use so the next call avoids it. It is skipped when
                // no index was chosen yet.
                if (randomIndex != -1)
                    blockedIndexList.add(randomIndex)
                data.postValue(Status.Error(e.getMessage(app)))
            }
        }
    }

    /**
     * Starts the config download as a deferred in the IO scope and hands that deferred to
     * informationLoad, which can await it. Both are launched without waiting, so this returns at
     * once, and the catch here only covers starting them. getServerData reports its own failures.
     */
    private suspend fun getInformation() {
        try {
            val getServerDataDeferred = scope.async {
                getServerData()
            }
            scope.launch {
                informationLoad(this@SplashViewModel, getServerDataDeferred)
            }

        } catch (e: Exception) {
            data.postValue(Status.Error(e.getMessage(app)))
        }
    }

    /**
     * If AdMob is already initialized, this goes straight to loadAds. Otherwise it posts a
     * fallback that sets Success after INITIALIZATION_ADMOB_TIMEOUT if the init callback has not
     * fired, then starts initialization, whose callback loads ads.
     */
    private fun initializeAdMob(localData: Data) = viewModelScope.launch(Dispatchers.Main) {
        Log.d(ADS_TAG, "Start Initialize Admob")
        if (admobInitialized) {
            loadAds(localData)
            Log.d(ADS_TAG, "AdMob initialized already!")
            return@launch
        }
        val handler = Handler(Looper.getMainLooper())
        // Set a fallback timeout (5 seconds)
        handler.postDelayed({
            if (!admobInitialized) {
                Log.d(ADS_TAG, "Initialization timeout. Proceeding without AdMob.")
                data.value = Status.Success(localData) // Proceed to next step
            }
        }, INITIALIZATION_ADMOB_TIMEOUT) // 5-second timeout

        MobileAds.initialize(app) {
            admobInitialized = true // Set initialization complete flag
            Log.d(ADS_TAG, "AdMob initialized in time.")
            loadAds(localData)
        }
        return@launch
    }

    /**
     * With both ads disabled, this advances a step and posts Success at once. Otherwise it starts
     * the splash timer and requests the splash ad. If the main ad is enabled, it waits mainDelay
     * (only when splash is also enabled) and then requests the main ad. With both enabled,
     * adsCount ends at 2.
     */
    private fun loadAds(localData: Data) = viewModelScope.launch(Dispatchers.Main) {
        AppLogger.d(ADS_TAG, "start loading ads")
        if (!isSplashAdEnable && !isMainAdEnable) {
            goNextStep()
            data.postValue(Status.Success(localData))
            return@launch
        }

        startSplashTimer(localData)

        if (isSplashAdEnable) {
            adsCount += 1
            AppLogger.d(ADS_TAG,"Splash ad request sent")
            loadSingleAd(localData, localData.splashAd.id)
        }

        if (!isMainAdEnable) return@launch
        adsCount += 1

        if (isSplashAdEnable) {
            // Reads mainDelay from the field rather than the parameter. delay suspends only this
            // coroutine, not the main thread.
            delay(this@SplashViewModel.localData!!.mainDelay.toLong())
        }

        if (!isMainAdRequestSent) {
            AppLogger.d(ADS_TAG,"Main ad request sent")
            loadSingleAd(localData, localData.mainAd.id)
            isMainAdRequestSent = true
        }
    }

    /**
     * Both load callbacks hop to the main thread through viewModelScope before calling adLoaded or
     * adFailedToLoad with this ViewModel. An exception thrown synchronously by load becomes an
     * Error status.
     */
    internal fun loadSingleAd(localData: Data, adId: String) {
        try {
            AppLogger.d(ADS_TAG,"Sending request ...")
            InterstitialAd.load(
                app,
                adId,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        super.onAdLoaded(ad)
                        viewModelScope.launch(Dispatchers.Main) {
                            adLoaded(this@SplashViewModel, ad, localData)
                        }
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        AppLogger.e(ADS_TAG,"onAdFailedToLoad - ${loadAdError.code}: ${loadAdError.message}")
                        super.onAdFailedToLoad(loadAdError)
                        viewModelScope.launch(Dispatchers.Main) {
                            adFailedToLoad(this@SplashViewModel, localData)
                        }
                    }
                })
        } catch (e: Exception) {
            viewModelScope.launch(Dispatchers.Main) {
                data.value = Status.Error(e.getMessage(app))
            }
        }
    }

    /**
     * Any earlier timer is stopped first. The task then runs on the Timer's own thread, first
     * after ONE_SEC and then every ONE_SEC, with splashAdLoadTime as its limit.
     */
    private fun startSplashTimer(localData: Data) {
        if (splashAdTimer != null)
            stopSplashTimer()
        splashAdTimer = Timer()
        splashAdTimer?.schedule(SplashTimerTask(localData.splashAdLoadTime, this, localData), ONE_SEC, ONE_SEC)
    }

    /**
     * Does nothing when no timer exists. The field is cleared because a cancelled java.util.Timer
     * cannot schedule again, so startSplashTimer needs a new one.
     */
    internal fun stopSplashTimer() {
        splashAdTimer?.cancel()
        splashAdTimer?.purge()
        splashAdTimer = null
    }

    /**
     * Builds the config URL from the chosen host and sends the encrypted key and app version. It
     * decodes the response and turns each config through Phoenix.revertConfigBack, then appends
     * extraConfigs unchanged and saves the result to prefs. For example, configs [a, b] where b
     * fails, plus extras [x], give [a', x], an Error posted for b, and the data is still returned.
     * Any thrown exception gives null.
     */
    private suspend fun getServerData(): Data? {
        return try {
            val domain = "http://${ipList[randomIndex]}/api/v1/mobile/config"
            val publicKey = encryptKey(Sample.sampleE)
            // A null version throws here, and the catch below turns it into an Error.
            val appVersion = app.getAppVersion()!!

            val response = apiService.getData(domain, publicKey, appVersion)

            val serverData = decodeServerData(response.data)

            val newConfig = mutableListOf<String>()
            serverData.configs.forEach {
                try {
                    newConfig.add(Phoenix.revertConfigBack(it))
                } catch (e: Exception) {
                    data.postValue(Status.Error("Native library failed: ${e.message}"))
                }
            }
            // The converted list replaces the contents of the same configs list, so the returned
            // object holds only usable entries plus extras.
            serverData.configs.clear()
            serverData.configs.addAll(newConfig)
            serverData.configs.addAll(serverData.extraConfigs)
            AppLogger.e("SPLASH", "$serverData")

            app.updatePrefsKeyValues(serverData)
            return serverData
        } catch (e: Exception) {
            data.postValue(Status.Error(e.getMessage(app)))
            null
        }
    }

    /**
     * Launched on Main so IO-thread callers never write LiveData.value off the main thread. The
     * increment lands asynchronously, after current main-thread work.
     */
    internal fun goNextStep() = viewModelScope.launch(Dispatchers.Main) {
        val current = (currentStep.value ?: 0) + 1
        currentStep.value = current
    }

    val servers =
        arrayListOf(
            "https://mirror-one.example/ips.txt",
            "https://mirror-two.example/ips.txt"
        )

    /**
     * Makes up to four fetches in total, retrying while the text is null or empty. It then
     * Base64-decodes the text, decrypts it with the derived key, and splits on brackets, commas
     * and quotes, so text like ["a","b"] gives [a, b]. A non-empty result advances a step. Any
     * exception posts an Error and returns an empty list.
     */
    private suspend fun getBaseIps(): ArrayList<String> {
        try {
            var readText = getIpsResponse()
            while (readText.isNullOrEmpty() && baseIpRetries < 3) {
                AppLogger.d("SPLASH", "DOMAIN: re run")
                baseIpRetries++
                readText = getIpsResponse()
            }
            baseIpRetries = 0
            // After the while loop for retries. Null: getIpsResponse has already reported why.
            val encodedString = Base64.decode(readText ?: return arrayListOf(), Base64.DEFAULT)
            val decodedString = String(encodedString.decrypt(deriveKey(Phoenix.thudde())))
            return decodedString.split("[", "]", ",", "\"").filter { it.isNotEmpty() }.run {
                if (isNullOrEmpty()) {
                    arrayListOf()
                } else {
                    goNextStep()
                    ArrayList(this)
                }
            }

        } catch (e: Exception) {
            AppLogger.e("SPLASH", e.message.toString())
            data.postValue(Status.Error(e.getMessage(app)))
        }
        return arrayListOf()
    }

    // Returns the first response among the mirror servers
    private fun getIpsResponse() = runBlocking {
        return@runBlocking try {
            // With every mirror dropped, a select with no clauses would never return.
            if (servers.isEmpty()) {
                data.postValue(Status.Error(app.getString(R.string.servers_are_unavailable_please_try_again)))
                return@runBlocking null
            }
            // Each mirror's result passes through removeEmptyServer. The select takes whichever
            // deferred finishes first, null value included, so a quick null from one mirror wins
            // over a slower answer and sends getBaseIps into another retry.
            val domain = select<String?> {
                val selectDeferred = servers.map { domain ->
                    scope.async {
                        // A mirror that can't be reached counts as one that gave nothing; only a lost
                        // connection, the same for every mirror, fails the select.
                        val text = try {
                            downloadServerFile(this@SplashViewModel, domain)
                        } catch (e: IOException) {
                            if (e is NoConnectivityException) throw e
                            null
                        }
                        removeEmptyServer(this@SplashViewModel, domain, text)
                    }
                }
                // If the winning deferred threw, onAwait rethrows here, which is how
                // NoConnectivityException reaches the catch below.
                selectDeferred.forEach { deferred ->
                    deferred.onAwait {
                        it
                    }
                }
            }
            if (domain != null) {
                AppLogger.d("SPLASH", "DOMAIN: also")
                coroutineContext.cancelChildren()
            }
            return@runBlocking domain

        } catch (e: Exception) {
            AppLogger.d("SPLASH", "DOMAIN: $e")
            // Only connectivity and DNS failures are shown to the user. Other failures just return
            // null and let getBaseIps retry.
            if (e is NoConnectivityException || e is UnknownHostException) {
                data.postValue(Status.Error(e.getMessage(app)))
            }
            null
        }
    }

    /**
     * ipList must be non-empty, because Random.nextInt(0) throws. Blocked indices are redrawn by
     * recursion. For example, with three hosts and blocked [0, 1, 2], the list is cleared and any
     * index may be returned.
     */
    private fun getRandomIndex(ipList: List<String>, blockedIndexList: ArrayList<Int>): Int {
        if (blockedIndexList.size == ipList.size)
            blockedIndexList.clear()
        val index = Random.nextInt(ipList.size)
        return if (blockedIndexList.contains(index))
            getRandomIndex(ipList, blockedIndexList)
        else index
    }

    /**
     * Gives null while randomIndex is -1 or outside the current list.
     */
    fun getSelectedIp(): String? {
        return ipList.getOrNull(randomIndex)
    }

    /**
     * Null or empty splash configs stop with an Error. Each config is converted, and a failing one
     * is skipped with an Error posted. The rest are imported, localData is stored, and pinging
     * starts. testAllRealPing snapshots serversCache, so it runs after the import, whose reload
     * callback refills the cache.
     */
    internal suspend fun connectToSplashConfig(localData: Data) {
        try {
            if (localData.splashConfigs.isNullOrEmpty()) {
                data.postValue(Status.Error("Splash configs are empty"))
                return
            }
            val configs = mutableListOf<String>()
            localData.splashConfigs?.forEach {
                try {
                    configs.add(Phoenix.revertConfigBack(it))
                } catch (e: Exception) {
                    data.postValue(Status.Error("Native library failed: ${e.message}"))
                }
            }

            importAllConfigs(localData, configs)
            this.localData = localData
            testAllRealPing()
        } catch (e: Exception) {
            data.postValue(Status.Error(e.getMessage(app)))
        }
    }

    /**
     * All addresses go in as one newline-joined batch. The reload callback rebuilds serverList and
     * the cache, and the last lambda posts Success with localData.
     */
    private suspend fun importAllConfigs(localData: Data, addresses: List<String>) {
        try {
            addresses.joinToString("\n").run {
                importBatchConfig(this, reload = {
                    reloadServerList()
                }) {
                    data.postValue(Status.Success(localData))
                }
            }
        } catch (e: Exception) {
            data.postValue(Status.Error(e.getMessage(app)))
        }
    }

    /**
     * Reads the guid list from MMKV, then rebuilds serversCache from it.
     */
    fun reloadServerList() {
        serverList = MmkvManager.decodeServerList()
        updateCache()
    }

    /**
     * Synchronized on the ViewModel. Guids whose config decodes to null are skipped, so the cache
     * can be shorter than serverList.
     */
    @Synchronized
    fun updateCache() {
        serversCache.clear()
        for (guid in serverList) {
            val config = MmkvManager.decodeServerConfig(guid) ?: continue
            serversCache.add(ServersCache(guid, config))
        }
    }

    /**
     * Replaces the matching entry in place, so its position in the list is kept. The !! throws
     * inside this coroutine if the config is gone from MMKV.
     */
    private fun updateSingleCache(guid: String) = scope.launch {
        serversCache.find { it.guid == guid }?.let { cache ->
            val index = serversCache.indexOf(cache) // Find the index of the old cache
            if (index != -1) {
                val newConfig = MmkvManager.decodeServerConfig(guid)
                val newCache = ServersCache(guid, newConfig!!)
                serversCache[index] = newCache
            }
        }
    }

    /**
     * Expects startListenBroadcast to have registered the receiver, because unregisterReceiver
     * throws IllegalArgumentException for an unregistered one.
     */
    override fun onCleared() {
        super.onCleared()
        getApplication<G>().unregisterReceiver(mMsgReceiver)
        // Directly clear MMKv Server config
        MmkvManager.removeAllServer()
        scope.cancel()
        stopSplashTimer()
    }

    /**
     * Calling this only returns a lambda. Invoking the lambda posts an Error with an empty
     * message, cancels running work, and installs a fresh scope so a later getBaseUrlWithData can
     * launch.
     */
    fun cancelAll(): () -> Unit {
        return {
            data.postValue(Status.Error(""))
            scope.cancel()
            scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        }
    }

    private val mMsgReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            // Dispatches on the int extra "key". A missing extra reads as 0, and a null intent
            // matches no branch.
            when (intent?.getIntExtra("key", 0)) {
                // Ping result of a single config
                71 -> {
                    // API 33 and above use the typed getSerializableExtra. Older versions use the
                    // untyped call with a safe cast.
                    val pair = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                        intent.getSerializableExtra("content", Pair::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getSerializableExtra("content") as? Pair<*, *>
                    }
                    pair?.let {
                        // Matches pair.first against guid. The second value must be a Long,
                        // because any other type makes this cast throw.
                        serversCache.find { found -> found.guid == pair.first }?.ping = pair.second as Long
                        AppLogger.d("SPLASH","item: $pair")
                        // Start the next step when all pings are done
                        if (serversCache.filter { it.ping == 0L }.isEmpty()) {
                            AppLogger.d("SPLASH","serversCache: $serversCache")
                            val fastestServer = serversCache.getFastestServer()
                            AppLogger.d("SPLASH","getFastestServer: $fastestServer")
                            manageNextStep(fastestServer)
                        }
                    }
                }

                // Service running
                V2RayServiceManager.MSG_STATE_RUNNING -> {
                    G.isRunning = true
                }

                // Service not running
                V2RayServiceManager.MSG_STATE_NOT_RUNNING -> {
                    G.isRunning = false
                }

                // Service started
                V2RayServiceManager.MSG_START_SUCCESS -> {
                    AppLogger.d("SPLASH","v2ray start successfully")
                    // Counts the service start as a step and then begins the ad phase with the
                    // stored localData.
                    goNextStep()
                    if (localData != null) {
                        initializeAdMob(localData!!)
                    } else {
                        data.value = Status.Error("EMPTY!!!")
                    }
                }

                // Service failed to start
                V2RayServiceManager.MSG_START_FAILURE -> {
                    AppLogger.d("SPLASH","v2ray start failure")
                    // A start failure skips ads entirely and reports Success with localData, which
                    // must already be set.
                    data.value = Status.Success(localData!!)
                }

                // Splash config connection state
                MESSAGE_SPLASH_CONFIG -> {
                    G.connectedToSplashConfig = intent.getBooleanExtra("content", false)
                }

                // Remarks of the running config
                MESSAGE_CURRENT_SERVER -> {
                    val remarks = intent.getStringExtra("content") ?: ""
                    G.remarks = remarks
                }
            }
        }

        // The qualified call reaches the ViewModel's manageNextStep instead of this wrapper. It
        // runs on viewModelScope, which defaults to Main.
        private fun manageNextStep(selectedConfig: ServersCache?) = viewModelScope.launch {
            this@SplashViewModel.manageNextStep(selectedConfig)
        }
    }

    fun startListenBroadcast() {
        val mFilter = IntentFilter(MessageUtil.ACTION_ACTIVITY)
        // Registered on the application context with the flags from Utils.receiverFlags(). The
        // service is messaged only after registration, so its replies can be received.
        ContextCompat.registerReceiver(
            getApplication<G>(),
            mMsgReceiver,
            mFilter,
            Utils.receiverFlags()
        )
        MessageUtil.sendMsg2Service(getApplication<G>(), 1, "")
    }

    fun testAllRealPing() {
        // The copy is taken before the coroutine starts, so later changes to serversCache do not
        // alter the list being pinged. Pinging runs on Default.
        val tempConfigs = serversCache.toList()
        AppLogger.e("SPLASH", "cache length: ${tempConfigs.size}")
        viewModelScope.launch(Dispatchers.Default) {
            testAllRealPing(tempConfigs)
        }
    }
}

/*
 * Hosts one fragment container that swaps between HomeFragment and PanelFragment as the view
 * model's running state changes, with a locked drawer, header buttons and dialogs for language,
 * sharing, rules and rating. onCreate wires the listeners, starts the view model's broadcast
 * listening and asset setup, launches a legacy migration, and observes LiveData flags for restart,
 * close, running state, test text, rules and rating. A global exitFromApp flag goes true in onStop
 * and false in onStart, and a forever observer calls closeStuffs on the shown fragment when it
 * becomes true. onResume restarts the app once when a shared-preferences flag is set.
 */
package com.talbevio.freeproxy.custom.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.android.material.navigation.NavigationView
import com.talbevio.freeproxy.R
import com.talbevio.freeproxy.custom.G
import com.talbevio.freeproxy.custom.util.AdMobManager
import com.talbevio.freeproxy.custom.util.AdsConsentManager
import com.talbevio.freeproxy.custom.util.AppLogger
import com.talbevio.freeproxy.custom.util.AdsConsentManager.OnConsentGatheringCompleteListener
import com.talbevio.freeproxy.custom.util.ONE_SEC
import com.talbevio.freeproxy.custom.util.RESET_ON_RESUME
import com.talbevio.freeproxy.custom.util.getAppVersion
import com.talbevio.freeproxy.custom.util.hideAppBar
import com.talbevio.freeproxy.custom.util.openNextPage
import com.talbevio.freeproxy.custom.util.openSplash
import com.talbevio.freeproxy.custom.util.openUrl
import com.talbevio.freeproxy.custom.util.restart
import com.talbevio.freeproxy.custom.util.restartApp
import com.talbevio.freeproxy.custom.util.withAppLocale
import com.talbevio.freeproxy.databinding.ActivityHomeBinding
import com.talbevio.freeproxy.extension.toast
import com.talbevio.freeproxy.handler.MigrateManager
import com.talbevio.freeproxy.handler.MmkvManager
import com.talbevio.freeproxy.ui.PerAppProxyActivity
import com.talbevio.freeproxy.ui.RoutingSettingActivity
import com.talbevio.freeproxy.ui.UserAssetActivity
import com.talbevio.freeproxy.util.Utils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint(AppCompatActivity::class)
class HomeActivity : Hilt_HomeActivity(), View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Scoped to this activity, so it survives rotation, and its LiveData drive every fragment swap
     * and dialog below.
     */
    private val viewModel: HomeViewModel by viewModels()
    private lateinit var binding: ActivityHomeBinding
    /**
     * Created once in onCreate and reused on each swap. Reading it before onCreate throws because
     * it is lateinit.
     */
    lateinit var homeFragment: Fragment
    lateinit var panelFragment: Fragment
    /**
     * Kept so showLanguageDialog does not open a second dialog while one is visible.
     */
    private var languageDialog: LanguageFragment? = null
    /**
     * Never reset to null in this class, so the rate dialog opens at most once per activity
     * instance.
     */
    private var rateFragment: RateFragment? = null
    /**
     * Non-null after the first checkConsent call, which makes later calls return at once.
     */
    private var adsConsentManager: AdsConsentManager? = null
    /**
     * Held so onDestroy can remove it: observeForever is not tied to a lifecycle, so
     * removeObservers(this) alone would not detach it.
     */
    private var exitFromAppObserver: Observer<Boolean>? = null
    val adMobManager = AdMobManager()

    // Register for permission result
    private val requestNotifPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            AppLogger.d("ASGHAR", "Notification permission granted!")
        }
    }

    /**
     * On API 26 and above it opens this app's notification settings; older versions get the
     * app-details screen intent.
     */
    private fun openNotificationSettingsPage() {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        }

        startActivity(intent)
    }
    /**
     * Wraps the base context in the saved app locale before any view is inflated, so a language
     * change takes effect only after the restart in showLanguageDialog.
     */
    override fun attachBaseContext(newBase: Context) = super.attachBaseContext(newBase.withAppLocale())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs on every onCreate, including recreation. On API 33+ without the permission, the
        // system prompt is launched each time.
        requestNotificationPermission()

        homeFragment = HomeFragment()
        panelFragment = PanelFragment()
        // Swipe gestures cannot open the drawer, so it opens only through toggleDrawerMenu.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        binding.navView.setNavigationItemSelectedListener(this)
        binding.txtVersion.text = getAppVersion()
        // The answer comes back through showRules. LiveData hands the latest value to the observer
        // added later in this method.
        viewModel.mustShowRules()

        hideAppBar()

        binding.btnMenu.setOnClickListener(this)
        binding.btnLanguage.setOnClickListener(this)
        binding.btnSettings.setOnClickListener(this)
        binding.btnSettings2.setOnClickListener(this)
        binding.btnShare.setOnClickListener(this)

        viewModel.startListenBroadcast()
        viewModel.initAssets(assets)
        migrateLegacy()

        // The flag is cleared before the one-second delay, so a redelivered true after recreation
        // does not start a second restart. G.isRunning is cleared before the splash opens.
        viewModel.restartApp.observe(this) {
            if (it==true){
                lifecycleScope.launch {
                    viewModel.restartApp.value = false
                    G.isRunning = false
                    delay(ONE_SEC)
                    openSplash()
                }
            }
        }

        // Same reset-then-delay pattern as restartApp, ending in finish() one second later.
        viewModel.closeApp.observe(this) {
            if (it==true){
                lifecycleScope.launch {
                    viewModel.closeApp.value = false
                    delay(ONE_SEC)
                    finish()
                }
            }
        }

        // Each emission waits 500 ms and then shows homeFragment and clears rewardedAdIsShown when
        // stopped, or shows panelFragment when running.
        viewModel.isRunning().observe(this) { isRunning ->
            AppLogger.d("ASGHAR", "isRunning?? $isRunning")
            CoroutineScope(Dispatchers.Main).launch {
                delay(500)
                if (!isRunning) {
                    G.rewardedAdIsShown = false
                    replaceFragment(homeFragment)
                } else {
                    replaceFragment(panelFragment)
                }
            }
        }
        // The !! throws if the view model posts a null value.
        viewModel.updateTestResultAction.observe(this) { content ->
            setTestState(content!!)
        }
        viewModel.showRules.observe(this){
            if(it){
                showRulesFragment()
            }
        }
        // Resetting to false keeps a redelivered true from reopening the dialog. showRateDialog
        // also guards with rateFragment.
        viewModel.showRateCount.observe(this){
            if(it){
                showRateDialog()
                viewModel.showRateCount.value = false
            }
        }

        checkConsent()

        // Acts only on true, which onStop sets. It calls closeStuffs on the fragment now in the
        // container when it is a HomeFragment or PanelFragment, and ignores anything else.
        val exitObserver = Observer<Boolean> { exitApp ->
            AppLogger.d("ASGHAR", if(exitApp) "EXIT!" else "ENTER!")
            if (!exitApp) return@Observer
            val currentFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
            if (currentFragment == null) return@Observer
            if(currentFragment is HomeFragment){
                currentFragment.closeStuffs()
            } else if(currentFragment is PanelFragment){
                currentFragment.closeStuffs()
            }
        }
        exitFromAppObserver = exitObserver
        // observeForever still delivers after onStop, when a lifecycle-bound observer would
        // already be inactive and miss the true value.
        G.exitFromApp.observeForever(exitObserver)
    }

    /**
     * Returns early once a manager exists or when consent already allows ad requests. Otherwise it
     * starts gathering consent, and both outcomes are only logged.
     */
    private fun checkConsent(){
        if (adsConsentManager != null) return
        adsConsentManager = AdsConsentManager.getInstance(this)
        if (adsConsentManager != null) {
            if (adsConsentManager!!.canRequestAds) return
        }
        adsConsentManager?.gatherConsent(this, object : OnConsentGatheringCompleteListener {
            override fun doOnSuccess(message: String?) {
                AppLogger.d("ASGHAR", message.toString())
            }

            override fun doOnError(error: String?) {
                AppLogger.d("ASGHAR", error.toString())
            }
        })
    }
    private fun setTestState(content: String?) {
        binding.textView2.text = content
    }
    private fun showRulesFragment(){
        val rulesFragment = RulesFragment()
        rulesFragment.setOnRulesSubmitListener {
            viewModel.rulesAccepted()
        }
        rulesFragment.show(supportFragmentManager, "RulesFragment")
    }

    /**
     * Below API 33 notifications need no runtime permission, so nothing happens.
     */
    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (hasNotificationPermission()) {
                AppLogger.d("ASGHAR", "Notification permission granted!")
            } else {
                requestNotifPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
    /**
     * A null view or an unlisted id falls through with no action.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnShare -> showSharePage()
            R.id.btnMenu -> {
                toggleDrawerMenu()
            }
            R.id.btnSettings -> openNextPage(PerAppProxyActivity::class.java)
            R.id.btnSettings2 -> openNextPage(RoutingSettingActivity::class.java)
            R.id.btnLanguage -> showLanguageDialog()
        }
    }
    private fun showSharePage(){
        ShareFragment().show(supportFragmentManager, ShareFragment.TAG)
    }
    private fun toggleDrawerMenu(){
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.close()
        } else {
            binding.drawerLayout.open()
        }
    }
    /**
     * If an earlier dialog exists but is hidden, the reference is replaced with a new one.
     */
    private fun showLanguageDialog() {
        if ((languageDialog != null) && (languageDialog?.isVisible == true) ) return
        languageDialog = LanguageFragment()
        languageDialog?.setOnSelectedLanguageListener { currentLang ->
            val mainPreviousLanguage = MmkvManager.decodeSettingsString("pref_language")
            viewModel.updateLanguage(currentLang)
            languageDialog?.dismiss()
            if (mainPreviousLanguage != currentLang) {
                restart()
            }
        }
        languageDialog?.show(supportFragmentManager, LanguageFragment.TAG)
    }
    fun replaceFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        // isStateSaved is true after onSaveInstanceState, when a plain commit would throw
        // IllegalStateException.
        if (supportFragmentManager.isStateSaved) {
            transaction.commitAllowingStateLoss() // Avoid crash during onSaveInstanceState
        } else {
            transaction.commit()
        }
    }

    /**
     * btnSettings2 stays hidden in both showSettings and hideSettings. Only btnSettings toggles.
     */
    fun showSettings(){
        binding.btnSettings.visibility = VISIBLE
        binding.btnSettings2.visibility = GONE
    }

    fun hideSettings(){
        binding.btnSettings.visibility = GONE
        binding.btnSettings2.visibility = GONE
    }

    /**
     * Every item, including unlisted ids, closes the drawer and returns true, which marks the item
     * as handled.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.user_asset_setting ->
                startActivity(Intent(this, UserAssetActivity::class.java))

            R.id.privacy_policy ->
                openUrl("https://privacy.example/privacy-policy/app.html")

            R.id.share -> showSharePage()

            R.id.terms_of_service ->
                openUrl("https://doc-hosting.flycricket.io/terms-conditions/YOUR_TERMS_ID/terms")
        }
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }
    /**
     * Back closes an open drawer first and leaves the screen only when the drawer is closed.
     */
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.close()
        } else {
            super.onBackPressed()
        }
    }
    /**
     * The VPN service is stopped only when connectedToSplashConfig is set. Setting exitFromApp to
     * true then triggers the forever observer's closeStuffs call.
     */
    override fun onStop() {
        if(G.connectedToSplashConfig){
            Utils.stopVService(this)
        }
        G.exitFromApp.value = true
        AppLogger.d("ASGHAR", "onStop")
        super.onStop()
    }
    /**
     * Forwards the globally selected IP, so G.selectedIp must be set first.
     */
    fun getData(){
        viewModel.getData(G.selectedIp)
    }

    override fun onStart() {
        super.onStart()
        // Resetting to false makes the exit observer return early when the app comes back to the
        // foreground.
        G.exitFromApp.value = false
    }

    override fun onResume() {
        super.onResume()
        val prefs = getSharedPreferences("my_shared_prefs", Context.MODE_MULTI_PROCESS)
        val shouldRestart = prefs.getBoolean(RESET_ON_RESUME, false)
        AppLogger.e("ASGHAR", "RESET_ON_RESUME 1 = $shouldRestart")

        if (shouldRestart) {
            AppLogger.e("ASGHAR", "RESET_ON_RESUME 2 = go to splash")
            // commit writes synchronously before restartApp, so the restarted screen reads false
            // and does not restart again.
            prefs.edit().putBoolean(RESET_ON_RESUME, false).commit()
            restartApp()
        }
    }

    /**
     * Within this class it is called only behind the API 33 check in
     * requestNotificationPermission.
     */
    fun hasNotificationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
    }

    override fun onDestroy() {
        // Removes observers bound to this lifecycle owner. The forever observer needs the explicit
        // removal on the next line.
        G.exitFromApp.removeObservers(this)
        exitFromAppObserver?.let { G.exitFromApp.removeObserver(it) }
        super.onDestroy()
    }
    private fun showRateDialog(){
        if(rateFragment != null){
            return
        }
        rateFragment = RateFragment()
        rateFragment?.show(supportFragmentManager, RateFragment.TAG)
    }
    /**
     * The migration runs on the IO dispatcher, and the success toast is posted on Main only when
     * it returns true. lifecycleScope cancels both if the activity is destroyed.
     */
    private fun migrateLegacy() {
        lifecycleScope.launch(Dispatchers.IO) {
            val result = MigrateManager.migrateServerConfig2Profile()
            launch(Dispatchers.Main) {
                if (result) {
                    this@HomeActivity.toast(getString(R.string.migration_success))
                }
            }
        }
    }
    /**
     * Only logs. setIntent is not called, so getIntent still returns the intent that started the
     * activity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppLogger.d("ASGHAR", "onNewIntent: ")
    }
}

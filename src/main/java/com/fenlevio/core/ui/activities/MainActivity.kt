/*
 * Hosts the main screen: a drawer with a navigation view plus a bottom navigation bar, both wired
 * in onCreate from the app component and bound to one shared view model. onPostCreate creates the
 * drawer toggle, which onConfigurationChanged and onOptionsItemSelected then use, so those
 * callbacks rely on onPostCreate having run. Launch and new intents pick the starting bottom tab
 * from string extras. onSaveInstanceState stores the selected item so a restored activity reopens
 * it. onResume loads app strings if none are cached, otherwise fetches the user and opens one
 * queued push link, and onPause disposes whichever fetch is running.
 */
package com.fenlevio.core.ui.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import core.BaseComponentProvider
import core.CoreApplication
import app.auth.AuthenticationModel
import app.data.LocalizedStrings
import app.survey.ScreenAction
import app.ui.BaseActivity
import app.ui.DrawerToggleListener
import app.ui.MainActivityCallback
import app.ui.MainInsetsListener
import app.ui.MainNavigationListener
import com.google.android.play.core.appupdate.AppUpdateManager
import com.alvatix.isay.R
import app.ui.binding.MainDrawerBinding
import app.ui.binding.ProfileHeaderBinding
import app.injection.AppModule
import app.injection.SchedulerProvider
import insets.WindowInsetsListenerFactory
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import app.messaging.util.PushManager as PushQueue
import app.user.AuthTokenStore
import app.survey.AppUpdateStateListener
import app.survey.AuthViewModel as MainViewModel
import app.survey.HomeDataAction as MainViewModelAction

class MainActivity : BaseActivity() {

    private companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Bundle key under which onSaveInstanceState stores the selected menu item id and onCreate
     * reads it back.
     */
    private val statePositionKey = "statePosition"

    private val appUpdateListener = AppUpdateStateListener(this, 1)

    lateinit var binding: MainDrawerBinding
    lateinit var drawerToggle: DrawerToggleListener
    /**
     * Read in onSaveInstanceState; while null, the home item id is what gets saved.
     */
    var selectedMenuItem: MenuItem? = null
    /**
     * Holds the single fetch started by onResume so onPause can dispose it; each onResume
     * overwrites it with a new subscription.
     */
    var subscription : Disposable? = null
    lateinit var ioScheduler: Scheduler
    lateinit var mainScheduler: Scheduler
    lateinit var pushManager: PushQueue
    lateinit var authenticationModel: AuthenticationModel
    lateinit var dataModel: AuthTokenStore
    lateinit var appUpdateManager: AppUpdateManager

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        // drawerToggle is lateinit and assigned in onPostCreate, so a configuration change before
        // that point would throw.
        drawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the provider returns a component of another type.
        val appComponent = BaseComponentProvider.getComponent() as AppModule
        userPreferences = appComponent.userPreferences()
        resourceModel = appComponent.resourceModelProvider.get()
        appConfig = appComponent.appConfig()
        ioScheduler = androidx.lifecycle.z0_2.l(appComponent.appModule)
        mainScheduler = SchedulerProvider.mainThreadScheduler(appComponent.appContext)
        pushManager = PushQueue(10)
        authenticationModel = appComponent.authenticationModelProvider.get()
        dataModel = appComponent.dataModelProvider.get()
        appUpdateManager = appComponent.appUpdateManager
        // Content draws behind the system bars from here on; the inset listeners set at the end of
        // onCreate supply the needed padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)

        // Inflated with attachToRoot false because addHeaderView attaches it to the navigation
        // view.
        val footerBinding = DataBindingUtil.inflate<ProfileHeaderBinding>(layoutInflater, R.layout.drawer_item_header, binding.navigationView, false)
        val navigationView = binding.navigationView
        navigationView.addHeaderView(footerBinding.root)

        // Scoped to this activity, so it survives configuration changes; the main binding and the
        // header binding both observe this same instance.
        screenViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        binding.model = screenViewModel as MainViewModel
        footerBinding.setViewModel((screenViewModel as MainViewModel).sessionObserver)

        binding.bottomNav.setOnItemSelectedListener(MainNavigationListener(this, 0))

        val menu = binding.navigationView.menu
        menu.findItem(R.id.menu_home).isChecked = true
        for (i in 0 until binding.navigationView.menu.size()) {
            val menuItem = binding.navigationView.menu.getItem(i)
            // Drawer titles are looked up by passing each item's own id to getMenuLabel.
            menuItem.title = resourceModel.getMenuLabel(menuItem.itemId)
        }
        for (i in 0 until binding.bottomNav.menu.size()) {
            val menuItem = binding.bottomNav.menu.getItem(i)
            // Bottom items map their id to a fixed string resource; an item id not listed here
            // gets an empty title.
            menuItem.title = when (menuItem.itemId) {
                R.id.menu_home -> resourceModel.getMenuLabel(R.string.tabbar_home)
                R.id.menu_profile -> resourceModel.getMenuLabel(R.string.menu_profile)
                R.id.menu_surveys -> resourceModel.getMenuLabel(R.string.tabbar_surveys)
                R.id.menu_history -> resourceModel.getMenuLabel(R.string.tabbar_history)
                R.id.menu_redeem -> resourceModel.getMenuLabel(R.string.tabbar_redeem)
                else -> ""
            }
        }

        binding.navigationView.setNavigationItemSelectedListener(MainNavigationListener(this, 1))

        // Paired with unregisterListener in onDestroy so the listener does not outlive the
        // activity.
        appUpdateManager.registerListener(appUpdateListener)
        appUpdateManager.appUpdateInfo.addOnSuccessListener(MainActivityCallback(this, 4)::invoke)
        val s = intent
        // Extras are strings parsed with toBoolean, so only "true" in any case counts, and the
        // first match wins in the order rewards, points, profile. A saved position overrides the
        // tab the extra picks: rewards plus a saved history id opens history.
        if (s != null && s.getStringExtra("navigateToRewards")?.toBoolean() == true) {
            binding.bottomNav.selectedItemId=savedInstanceState?.getInt(statePositionKey,R.id.menu_redeem) ?: R.id.menu_redeem
        } else if (intent != null && intent.getStringExtra("navigateToMyPoints")?.toBoolean() == true){
            binding.bottomNav.selectedItemId=savedInstanceState?.getInt(statePositionKey,R.id.menu_history) ?: R.id.menu_history
        } else if (intent != null && intent.getStringExtra("navigateToProfile")?.toBoolean() == true){
            binding.bottomNav.selectedItemId=savedInstanceState?.getInt(statePositionKey,R.id.menu_home) ?: R.id.menu_home
            // Profile opens on top of the main screen, with home selected underneath it.
            startActivity(Intent(this, ProfileActivity::class.java))
        } else {
            binding.bottomNav.selectedItemId=savedInstanceState?.getInt(statePositionKey,R.id.menu_home) ?: R.id.menu_home
        }
        // Inset handling depends on the platform version
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Up to UPSIDE_DOWN_CAKE the background view is hidden and the drawer's status bar
            // gets the transparent color; newer versions show that view and install per-view inset
            // listeners instead.
            binding.backgroundView.visibility = View.GONE
            val primaryColor = ContextCompat.getColor(this, R.color.transparent)
            binding.drawer.setStatusBarBackgroundColor(primaryColor)
        } else {
            binding.backgroundView.visibility = View.VISIBLE
            ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout, WindowInsetsListenerFactory(21))
            ViewCompat.setOnApplyWindowInsetsListener(binding.drawer, WindowInsetsListenerFactory(22))
            ViewCompat.setOnApplyWindowInsetsListener(binding.footer, WindowInsetsListenerFactory(23))
            ViewCompat.setOnApplyWindowInsetsListener(binding.navigationView, WindowInsetsListenerFactory(24))
            window.decorView.setOnApplyWindowInsetsListener(MainInsetsListener(this))
        }
        // The bottom bar gets its inset listener on every platform version.
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomNav, WindowInsetsListenerFactory(25))
    }

    override fun onDestroy() {
        // Unregistered before super so no update callback arrives during teardown.
        appUpdateManager.unregisterListener(appUpdateListener)
        super.onDestroy()
        CoreApplication.audiolisteningManager
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Same extra order as onCreate, but with no saved position, so the chosen tab is applied
        // directly.
        if (intent != null && intent.getStringExtra("navigateToRewards")?.toBoolean() == true) {
            binding.bottomNav.selectedItemId = R.id.menu_redeem
        } else if (intent != null && intent.getStringExtra("navigateToMyPoints")?.toBoolean() == true) {
            binding.bottomNav.selectedItemId = R.id.menu_history
        } else if (intent != null && intent.getStringExtra("navigateToProfile")?.toBoolean() == true) {
            binding.bottomNav.selectedItemId = R.id.menu_home
            startActivity(Intent(this, ProfileActivity::class.java))
        } else {
            binding.bottomNav.selectedItemId = R.id.menu_home
        }
    }

    /**
     * Called when an item in the options menu is selected.
     *
     * @param item
     * The selected item.
     * @return boolean Return false to allow normal menu processing to proceed, true to consume it here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (drawerToggle.onOptionsItemSelected(item)) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the callbacks of a fetch still in flight once the screen leaves the foreground;
        // the next onResume starts a fresh one.
        subscription?.dispose()
    }

    /**
     * Called when activity start-up is complete (after [.onStart] and
     * [.onRestoreInstanceState] have been called). Sets up the action bar and the drawer toggle.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Created after the drawer state is restored, so syncState aligns the toggle indicator
        // with whether the drawer is currently open.
        drawerToggle = DrawerToggleListener(this, binding.drawer)
        binding.drawer.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
    }

    override fun onResume() {
        super.onResume()
        binding.model?.adManager?.startListening()
        // The push event is posted when the boolean resource holds true, with true passed as the
        // fallback value.
        if ((screenViewModel as MainViewModel).resourceModel.getBooleanResource(R.bool.is_onesignal_enabled, true)) {
            (screenViewModel as MainViewModel).events.onNext(MainViewModelAction(screenViewModel as MainViewModel, 2))
        }
        // isInitialized lives on the view model class, so this block runs once per process; login
        // time is written only while the stored value is still 0.
        if (!MainViewModel.isInitialized) {
            MainViewModel.isInitialized = true
            if (((screenViewModel as MainViewModel).sharedPreferences.getLong("loginTimeInMillis", 0L)) == 0L)
                ((screenViewModel as MainViewModel).sharedPreferences.edit().putLong("loginTimeInMillis", System.currentTimeMillis()).apply())
        }
        // Without cached translations only the strings are fetched and the rest of this method is
        // skipped, so the user fetch and push handling wait for a later resume.
        if (resourceModel.translations.isEmpty()) {
            subscription = resourceModel.fetchAppStrings()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(MainActivityCallback(this, 0)::invoke, MainActivityCallback(this, 1)::invoke)
            return
        }
        subscription = authenticationModel.fetchUser()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(MainActivityCallback(this, 2)::invoke, MainActivityCallback(this, 3)::invoke)

        // One queued payload per resume; it must be JSON with a "url" string or JSONObject throws.
        // "{ID}" becomes the user's uuid, or is removed when none is known: "a/{ID}/b" with uuid
        // "42" gives "a/42/b".
        val pushParameter = pushManager.dequeue()
        if (pushParameter != null) {
            var url = JSONObject(pushParameter).getString("url")
            val uuid = binding.model?.getAuthModel()?.user?.uuid ?: ""
            url = url.replace("{ID}", uuid)
            openDeepLink("talkonline://screen/web_view_screen", mapOf("url" to url))
        }

    }

    /** The texts of the drawer's screens. */
    fun resourceProvider(): LocalizedStrings = resourceModel

    /** Logs the member out on this device and returns to the login screen. */
    fun logout() {
        // ScreenAction runs before the deep link that opens the login screen and finishes this
        // activity.
        ScreenAction(this, 8).invoke()
        openDeepLinkAndFinish("talkonline://screen/login_screen", mapOf("extra_flags" to "268468224"))
    }

    /**
     * Saves the selected menu item.
     *
     * @param outState
     * the bundle
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Falls back to the home item when no selection has been recorded.
        val id = selectedMenuItem?.itemId ?: R.id.menu_home
        outState.putInt(statePositionKey, id)
        super.onSaveInstanceState(outState)
    }

}

package com.alvatix.isay

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.PanelServer

/** Test helper: the app run from its start against the stand-in backend. */
object AppRun {
    const val EMAIL = "anna.tester@example.com"
    const val PASSWORD = "Panel-Pass-1"

    /** Starts a fresh stand-in backend and points the app (read in AlvatixPanelApp.onCreate) at it. */
    fun startBackend(): PanelServer {
        val server = PanelServer.start(0)
        System.setProperty("isay.baseUrl", server.baseUrl().trimEnd('/'))
        System.setProperty("isay.clientUuid", "client-1")
        System.setProperty("isay.webUrl", server.baseUrl())
        return server
    }

    fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)

    /** As after an earlier run: onboarding seen. */
    fun notFirstStart() {
        prefs().edit().putBoolean("first_start", false).commit()
    }

    /** Creates the content providers that the manifest declares, as Android does when the app's process starts (Robolectric
     *  leaves them out of tests). */
    fun manifestProviders() {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }

    /** Logs in on the stand-in over HTTP and leaves the token in the app's token store, as an earlier login does. */
    fun loggedIn(server: PanelServer, email: String = EMAIL, password: String = PASSWORD): String {
        val body = JSONObject().put("email", email).put("password", password).toString()
        val response = OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl() + "v2/public/client-1/authenticate")
            .post(body.toRequestBody("application/json".toMediaType())).build()).execute()
        val token = JSONObject(response.body!!.string()).getJSONObject("data").getString("token")
        notFirstStart()
        (core.BaseComponentProvider.getBaseComponent() as app.injection.AppModule).authTokenManager.saveToken(token)
        return token
    }

    /** Every view in [root]'s tree, [root] first. */
    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** Runs the main looper (and lets Rx's io threads answer) until [done] holds or about [millis] pass. */
    fun idleUntil(millis: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(50)
        }
    }

    /** The next activity [from] started (the system's permission request passed over), or null when none came within the time. */
    fun nextStarted(from: Activity, millis: Long = 5000): Intent? {
        var next: Intent? = null
        idleUntil(millis) {
            while (shadowOf(from).peekNextStartedActivity()?.action == "android.content.pm.action.REQUEST_PERMISSIONS") shadowOf(from).nextStartedActivity
            shadowOf(from).peekNextStartedActivity()?.also { next = it } != null
        }
        return next?.also { shadowOf(from).nextStartedActivity }
    }

    /** The app of the test that opened the last screen (Robolectric makes a new one for each test). */
    private var appOfLastOpen: Application? = null

    /** A test's first screen opens as in a new process, with no snackbar showing. Material's snackbar manager is a
     *  singleton that outlives the test: while it holds an earlier test's snackbar, it queues the next one until that one
     *  has animated out (never, on the test's stopped clock), holding the queued one only weakly, so that a garbage
     *  collection can drop it. */
    private fun noEarlierTestsSnackbar() {
        if (appOfLastOpen === RuntimeEnvironment.getApplication()) return
        appOfLastOpen = RuntimeEnvironment.getApplication()
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    /** Creates, starts and resumes the activity that [intent] names, as Android would. */
    fun open(intent: Intent): Activity {
        noEarlierTestsSnackbar()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { activity ->
            // The screen subscribes to its view model's events on an io thread (BaseActivity.onResume); a member's first tap comes after that.
            (activity as? app.ui.BaseActivity)?.screenViewModel?.let { check(idleUntil(1000) { it.events.hasObservers() }) { "${type.simpleName} does not listen to its view model" } }
        }
    }

    /** The app's start from its launcher intent: the splash, then the screen it routes to (or the splash if none). */
    fun launch(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), "com.fenlevio.core.ui.activities.SplashActivity")
        val splash = open(intent)
        return nextStarted(splash)?.let { open(it) } ?: splash
    }
}

/*
 * Drives the app under Robolectric against a PanelServer backend and checks the device jobs:
 * opening pushes, the heartbeat reports, the microphone and on-the-road home toggles, and the
 * satisfaction prompt. Each test sets up a member through AppRun's helpers and launches the app.
 * It then polls with AppRun.idleUntil until the UI, the stored preferences or the heartbeats
 * recorded by server show the expected state. The server is class-wide state: startBackend starts
 * it, nextBackend replaces it after every test, and stopBackend stops the last one. The toggle
 * helper finds a home row by pairing each Switch with the last non-Switch TextView in its parent,
 * so the toggle tests ask for a 4000dp-tall screen.
 */
package com.alvatix.isay

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.survey.HomeViewModel
import com.fenlevio.core.ui.activities.FragmentContainerActivity
import com.fenlevio.core.ui.activities.LoginActivity
import com.fenlevio.core.ui.activities.MainActivity
import com.fenlevio.core.ui.activities.OpenPushActivity
import com.fenlevio.core.ui.activities.SplashActivity
import com.google.android.play.core.review.testing.FakeReviewManager
import com.onesignal.OneSignal
import fragments.HomeFragment
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import standin.backend.PanelServer

/** Push notifications, the device heartbeat, the audio-listening and on-the-road toggles, the rate-the-app prompt. */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {
    // A fresh stand-in a test, so each sees only its own device reports; the app reads its address when it is
    // created, before @Before, so the next test's stand-in starts when a test ends.
    @After fun nextBackend() { server.stop(); server = AppRun.startBackend() }

    /**
     * server is reassigned after every test, so tests must read it through this field and not keep
     * their own reference; stopBackend stops whichever one is current when the class ends.
     */
    companion object {
        lateinit var server: PanelServer

        @JvmStatic @BeforeClass fun startBackend() { server = AppRun.startBackend() }
        @JvmStatic @AfterClass fun stopBackend() = server.stop()
    }

    /** The first view of [type] in this view's tree. */
    private fun <T : View> View.find(type: Class<T>): T? = findAll(type).firstOrNull()

    /** Every view of [type] in this view's tree. */
    private fun <T : View> View.findAll(type: Class<T>): List<T> = AppRun.views(this).filterIsInstance(type)

    /** The switch of the home row whose text is [label] (the home list laid out in full on a tall screen). */
    private fun Activity.toggle(label: String): Pair<Switch, TextView>? = window.decorView.findAll(Switch::class.java)
        .map { it to (it.parent as ViewGroup).findAll(TextView::class.java).last { t -> t !is Switch } }
        .firstOrNull { it.second.text == label }

    @Test
    fun pushClickOpensItsUrlInTheWebView() {
        // Logs a member in on the current server before launch, so the push below is handled for a
        // logged-in member.
        AppRun.loggedIn(server)
        val app = RuntimeEnvironment.getApplication()
        // The notification permission is granted on the application itself, so every activity in
        // this run sees it as allowed.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AppRun.launch()
        // Opens a push whose data holds only a url; the app answers by starting OpenPushActivity,
        // read from the application's started-activity queue on the next line.
        OneSignal.Notifications.open(JSONObject().put("url", "https://panel.example/news"), null)
        val push = shadowOf(app).nextStartedActivity
        assertEquals(OpenPushActivity::class.java.name, push.component!!.className)
        // OpenPushActivity is opened, and the intent it starts next carries the target as its
        // "url" extra.
        val web = AppRun.nextStarted(AppRun.open(push))!!
        // Four query parameters are appended; the pushed url has no query of its own, so they
        // follow a "?": isApp=1, as=18, m_device=mobile, m_medium=android, in that order.
        assertEquals("https://panel.example/news?isApp=1&as=18&m_device=mobile&m_medium=android", web.getStringExtra("url"))
        // The web screen's WebView must load exactly that extended url; assertTrue fails if
        // idleUntil gives up before the load is seen.
        val webView = AppRun.open(web).window.decorView.find(WebView::class.java)!!
        assertTrue(AppRun.idleUntil { shadowOf(webView).lastLoadedUrl == web.getStringExtra("url") })
        // A push without a URL opens the app's start.
        OneSignal.Notifications.open(JSONObject(), null)
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun pushClickWhileLoggedOutOpensLogin() {
        // Only marks the app as past its first start; nobody is logged in, so the push must lead
        // to login and not to the url.
        AppRun.notFirstStart()
        val app = RuntimeEnvironment.getApplication()
        OneSignal.Notifications.open(JSONObject().put("url", "https://panel.example/news"), null)
        // Opens the activity the push started, then takes the intent that activity starts next.
        val next = AppRun.nextStarted(AppRun.open(shadowOf(app).nextStartedActivity))!!
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun heartbeatReachesTheBackendWithTheToggles() {
        AppRun.loggedIn(server)
        // As the on-the-road toggle leaves it switched on.
        AppRun.prefs().edit().putBoolean("talk_on_the_road", true).commit()
        // With a member logged in, launch lands straight on MainActivity.
        assertEquals(MainActivity::class.java, AppRun.launch().javaClass)
        // Waits for a report with geo tracking on; the assertions below read the last report in
        // the list kept for the e-mail.
        assertTrue(AppRun.idleUntil { server.heartbeats(AppRun.EMAIL)!!.any { it["geo_tracking_enabled"] == true } })
        val device = server.heartbeats(AppRun.EMAIL)!!.last()
        assertEquals("android", device["platform"])
        // Audio listening was never switched on in this test, so the report carries false.
        assertEquals(false, device["audiolistening_enabled"])
        // advertiser_id is filled with the OneSignal push subscription id.
        assertEquals(OneSignal.User.pushSubscription.id, device["advertiser_id"])
    }

    @Test @Config(qualifiers = "h4000dp")
    fun audioListeningToggleAsksForTheMicrophoneAndSwitchesOn() {
        // Allows exact alarms in the shadow alarm manager; of the three audio tests, only the
        // denial test leaves this unset.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        AppRun.loggedIn(server)
        val main = AppRun.launch()
        // The home list fills in after launch, so the row is polled for before use; its label
        // starts with Activate while the feature is off.
        assertTrue(AppRun.idleUntil { main.toggle("Activate Sound Buddy") != null })
        val (switch, text) = main.toggle("Activate Sound Buddy")!!
        switch.performClick()
        // Not asserted: if no request comes, the next line fails on the null permission request.
        AppRun.idleUntil { shadowOf(main).lastRequestedPermission != null }
        // Only the microphone is requested, as a one-element list.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        // The member allows the microphone.
        shadowOf(main).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Robolectric records permission requests but does not answer them, so the result is
        // delivered by hand with 5123 as the request code; granting first makes later permission
        // checks agree with it.
        main.onRequestPermissionsResult(5123, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Once granted, the row's label flips to Deactivate and the same switch is checked.
        assertTrue(AppRun.idleUntil { text.text == "Deactivate Sound Buddy" })
        assertTrue(switch.isChecked)
        // The next start's heartbeat carries the state, and home shows it on.
        val next = AppRun.launch()
        assertTrue(AppRun.idleUntil { server.heartbeats(AppRun.EMAIL)!!.any { it["audiolistening_enabled"] == true } })
        assertTrue(AppRun.idleUntil { next.toggle("Deactivate Sound Buddy")?.first?.isChecked == true })
    }

    @Test @Config(qualifiers = "h4000dp")
    fun audioListeningWithTheMicrophoneAllowedSwitchesOnAtOnce() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // The microphone is already granted, so the click below must switch on without any
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        AppRun.loggedIn(server)
        val main = AppRun.launch()
        assertTrue(AppRun.idleUntil { main.toggle("Activate Sound Buddy") != null })
        val (switch, text) = main.toggle("Activate Sound Buddy")!!
        switch.performClick()
        assertTrue(AppRun.idleUntil { server.heartbeats(AppRun.EMAIL)!!.any { it["audiolistening_enabled"] == true } })
        assertEquals("Deactivate Sound Buddy", text.text.toString())
        // Read with default false, so the assertion passes only if true was stored under "fluzo".
        assertTrue(AppRun.prefs().getBoolean("fluzo", false))
    }

    @Test @Config(qualifiers = "h4000dp")
    fun deniedMicrophoneLeavesAudioListeningOffAndCountsTheDenial() {
        AppRun.loggedIn(server)
        val main = AppRun.launch()
        assertTrue(AppRun.idleUntil { main.toggle("Activate Sound Buddy") != null })
        val (switch, text) = main.toggle("Activate Sound Buddy")!!
        switch.performClick()
        assertTrue(AppRun.idleUntil { shadowOf(main).lastRequestedPermission != null })
        // The denial goes in with the same request code.
        main.onRequestPermissionsResult(5123, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        // The switch unchecks itself after the denial.
        assertTrue(AppRun.idleUntil { !switch.isChecked })
        assertEquals("Activate Sound Buddy", text.text.toString())
        // Read with default true, so this proves a stored false and not a missing key.
        assertEquals(false, AppRun.prefs().getBoolean("fluzo", true))
        // The deny counter is read with default 0, so a single denial must leave 1 stored.
        assertEquals(1, AppRun.prefs().getInt("record_audio_permission_deny_count", 0))
    }

    @Test @Config(qualifiers = "h4000dp")
    fun onTheRoadToggleSwitchesOnAndOffAndTellsTheBackend() {
        // Notifications plus fine and background location are granted, so the click is expected to
        // switch on directly, with no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        AppRun.loggedIn(server)
        val main = AppRun.launch()
        assertTrue(AppRun.idleUntil { main.toggle("Activate surveys on the road") != null })
        val (switch, text) = main.toggle("Activate surveys on the road")!!
        switch.performClick()
        // Switching on is confirmed by a heartbeat with geo_tracking_enabled true.
        assertTrue(AppRun.idleUntil { server.heartbeats(AppRun.EMAIL)!!.any { it["geo_tracking_enabled"] == true } })
        assertTrue(switch.isChecked)
        assertEquals("Deactivate surveys on the road", text.text.toString())
        // Switched off: stored as off, and the next report says so.
        switch.performClick()
        // Only the latest report is checked, since earlier ones in the list still say true.
        assertTrue(AppRun.idleUntil { server.heartbeats(AppRun.EMAIL)!!.last()["geo_tracking_enabled"] == false })
        assertEquals("Activate surveys on the road", text.text.toString())
        // Read with default true, so this passes only when false was stored.
        assertFalse(AppRun.prefs().getBoolean("talk_on_the_road", true))
    }

    @Test @Config(qualifiers = "h4000dp")
    fun onTheRoadWithNotificationsOffSendsToSettingsAndSwitchesOnAfterwards() {
        // Location is granted but notifications are not, the case that sends the member to the
        // settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        AppRun.loggedIn(server)
        // Starts through the launcher intent on SplashActivity, then builds MainActivity from the
        // intent splash starts, keeping the controller so main can be paused and resumed after the
        // settings visit.
        val splash = AppRun.open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), "com.fenlevio.core.ui.activities.SplashActivity"))
        val controller = Robolectric.buildActivity(MainActivity::class.java, AppRun.nextStarted(splash)).setup()
        val main = controller.get()
        assertTrue(AppRun.idleUntil { main.toggle("Activate surveys on the road") != null })
        main.toggle("Activate surveys on the road")!!.first.performClick()
        // The dialog shows asynchronously; ShadowDialog.getLatestDialog returns the last dialog
        // created.
        assertTrue(AppRun.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val texts = ShadowDialog.getLatestDialog().window!!.decorView.findAll(TextView::class.java)
        // The dialog's first TextView in layout order is its title.
        assertEquals("Notifications disabled", texts.first().text.toString())
        texts.first { it.text == "Yes" }.performClick()
        // Pressing Yes stores a pending flag, so the return from the settings can finish switching
        // on, and starts the app details settings screen.
        assertTrue(AppRun.idleUntil { AppRun.prefs().getBoolean("onTheRoadPendingNotificationsAccessRequest", false) })
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, AppRun.nextStarted(main)?.action)
        // The member allows notifications in the settings and comes back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Pausing and resuming stands for coming back from the settings; now that notifications
        // are allowed, switching on must happen on resume.
        controller.pause().resume()
        assertTrue(AppRun.idleUntil { server.heartbeats(AppRun.EMAIL)!!.any { it["geo_tracking_enabled"] == true } })
        assertTrue(AppRun.idleUntil { main.toggle("Deactivate surveys on the road")?.first?.isChecked == true })
    }

    /** Home as a member sees it three days after logging in, with the panel's satisfaction prompt switched on. */
    private fun homeWithSatisfactionPrompt(): Activity {
        // The panel setting is turned on before the member logs in and home loads.
        server.appString("is_satisfaction_dialog_enabled", "true")
        AppRun.loggedIn(server)
        // Moves the stored login time back by 4 × 24 × 3600 × 1000 = 345,600,000 ms, four days, so
        // the member has been logged in long enough for the prompt.
        AppRun.prefs().edit().putLong("loginTimeInMillis", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit()
        val main = AppRun.launch()
        // Waits until the prompt's yes button is in home's layout; both callers click on it right
        // away.
        assertTrue(AppRun.idleUntil { main.findViewById<View>(R.id.satisfaction_yes) != null })
        return main
    }

    @Test @Config(qualifiers = "h4000dp")
    fun satisfiedMemberIsAskedForAPlayReview() {
        // The FragmentActivity cast gives access to the fragment manager that holds HomeFragment.
        val main = homeWithSatisfactionPrompt() as FragmentActivity
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        val review = FakeReviewManager(main)
        // Puts Play Core's FakeReviewManager on the HomeViewModel kept in the home fragment's
        // store, so the yes button runs the in-app review flow without Google Play.
        ViewModelProvider(home)[HomeViewModel::class.java].reviewManager = review
        main.findViewById<View>(R.id.satisfaction_yes).performClick()
        // The review flow ran to its end: the prompt is recorded as shown and leaves home.
        assertTrue(AppRun.idleUntil { main.findViewById<View>(R.id.satisfaction_yes) == null })
        assertTrue(AppRun.prefs().getBoolean("isDoYouLikeAppDialogShown", false))
        // Read with default true, so this proves false was stored: a member who went through the
        // review is not asked again.
        assertEquals(false, AppRun.prefs().getBoolean("shouldDoYouLikeAppDialogBeShownAgain", true))
    }

    @Test @Config(qualifiers = "h4000dp")
    fun unsatisfiedMemberLeavesFeedbackAndCanBeAskedAnotherDay() {
        val main = homeWithSatisfactionPrompt()
        main.findViewById<View>(R.id.satisfaction_no).performClick()
        // The no answer opens a follow-up dialog instead of the review flow.
        assertTrue(AppRun.idleUntil { ShadowDialog.getLatestDialog() != null })
        val texts = ShadowDialog.getLatestDialog().window!!.decorView.findAll(TextView::class.java)
        assertEquals("Thank you. Would you like to tell us how we can improve?", texts.first().text.toString())
        // Leave feedback starts FragmentContainerActivity from main with path "contact".
        texts.first { it.text == "Leave feedback" }.performClick()
        // The feedback link opens the contact page in the web view.
        val contact = AppRun.nextStarted(main)!!
        assertEquals(FragmentContainerActivity::class.java.name, contact.component!!.className)
        assertEquals("contact", contact.getStringExtra("path"))
        assertTrue(AppRun.idleUntil { main.findViewById<View>(R.id.satisfaction_no) == null })
        assertTrue(AppRun.prefs().getBoolean("isDoYouLikeAppDialogShown", false))
        // Read with default false, so this proves true was stored: unlike after a review, the
        // member may be asked again.
        assertTrue(AppRun.prefs().getBoolean("shouldDoYouLikeAppDialogBeShownAgain", false))
    }
}

/*
 * Runs Robolectric checks of the app's start-up paths against one backend started for the whole
 * class: which screen opens after the server publishes an app version, how the update screen and
 * Play's fake in-app update flow behave, whether screen views reach the analytics database, and
 * how a device with test-keys build tags is blocked. The application is created lazily, so each
 * test sets up the server, the Play fake and the device before it launches. Process-wide statics
 * are cleared around every test. Started activities are read off the shadow application's queue,
 * which empties as it is read.
 */
package com.alvatix.isay

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import app.ui.binding.UpdateBindingImpl
import app.database.AnalyticsDatabase
import app.records.EventEntry
import appupdate.UpdateComponent
import appupdate.UpdateManagerFactory
import com.alvatix.isay.security.DeviceBlockedActivity
import com.fenlevio.core.ui.activities.LoginActivity
import com.fenlevio.core.ui.activities.MainActivity
import com.fenlevio.core.ui.activities.UpdateActivity
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowProcess
import standin.backend.PanelServer
import sync.SyncManager
import java.security.Permission
import java.time.Duration
import javax.inject.Provider

/**
 * App update (J3): the server's app version against the app's, the update screen, Play's in-app update flow;
 * device security (J33): the blocked screen on a device with signs of root; screen analytics (J34).
 * The application starts lazily, so each test sets up the device (and the process state) before the app starts.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class UpdateSecurityJobsTest {
    companion object {
        lateinit var server: PanelServer

        @JvmStatic @BeforeClass fun startBackend() { server = AppRun.startBackend() }
        @JvmStatic @AfterClass fun stopBackend() = server.stop()

        /** Play (its fake manager) reports an update of the app; the app's update component hands it out. */
        fun playReportsUpdate(): FakeAppUpdateManager {
            val fake = FakeAppUpdateManager(RuntimeEnvironment.getApplication())
            fake.setUpdateAvailable(123)
            // Placed in the static factory before launch so the app's update code gets this fake
            // instead of a real Play manager; forgetProcessState puts null back.
            UpdateManagerFactory.component = UpdateComponent(Provider<AppUpdateManager> { fake })
            return fake
        }

        /**
         * Reads the data binding of the first child of the content view; the !! fails the test if
         * that screen was not inflated through data binding.
         */
        fun updateBinding(activity: Activity) =
            DataBindingUtil.getBinding<UpdateBindingImpl>(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

        /** The class names of the activities started so far (taken off the list). */
        fun started(): List<String> = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .map { it.component!!.className }.toList()
    }

    /**
     * Running it both before and after each test means a test that fails midway does not leave its
     * update component or sync manager for the next one.
     */
    @Before @After
    fun forgetProcessState() {
        // Statics live as long as the process; each test here is one run of the app.
        UpdateManagerFactory.component = null
        SyncManager.instance = null
    }

    @Test
    fun newerServerVersionOpensTheUpdateScreenWhichCanBeSkipped() {
        // The second argument is false here and true in the forced test, where the skip control is
        // hidden.
        server.publishAppVersion("1.3.0", false)
        playReportsUpdate()
        AppRun.notFirstStart()
        val update = AppRun.launch()
        assertEquals(UpdateActivity::class.java, update.javaClass)
        // mboundView2 is the skip control; for an update that is not forced it is shown.
        val skip = updateBinding(update).mboundView2
        assertEquals(View.VISIBLE, skip.visibility)
        skip.performClick()
        // No user is logged in here, so skipping leads to login, and the skipped version is kept
        // in preferences.
        assertEquals(LoginActivity::class.java.name, AppRun.nextStarted(update)!!.component!!.className)
        assertEquals("1.3.0", AppRun.prefs().getString("update version", null))
    }

    @Test
    fun forcedUpdateCannotBeSkipped() {
        server.publishAppVersion("2.0", true)
        playReportsUpdate()
        AppRun.notFirstStart()
        val update = AppRun.launch()
        assertEquals(UpdateActivity::class.java, update.javaClass)
        val binding = updateBinding(update)
        assertEquals(View.GONE, binding.mboundView2.visibility)
        // mboundView1 is the control that starts the update (the Play flow test clicks it), so it
        // stays visible while skipping is hidden.
        assertEquals(View.VISIBLE, binding.mboundView1.visibility)
    }

    @Test
    fun olderServerVersionGoesOnToMain() {
        // Even with the forced flag and Play reporting an update, an older server version lets a
        // logged-in launch reach MainActivity.
        server.publishAppVersion("1.1.9", true)
        playReportsUpdate()
        AppRun.loggedIn(server)
        assertEquals(MainActivity::class.java, AppRun.launch().javaClass)
    }

    @Test
    fun playFlowDownloadsTheUpdateAndMainOffersTheRestart() {
        server.publishAppVersion("1.3.0", false)
        val play = playReportsUpdate()
        AppRun.loggedIn(server)
        val update = AppRun.launch()
        val binding = updateBinding(update)
        // The screen takes its view model's events once its subscription (made on an io thread) stands.
        AppRun.idleUntil { binding.mViewModel!!.events.hasObservers() }
        binding.mboundView1.performClick()
        // idleUntil returns whether its condition came true, so the assert fails if the fake never
        // shows Play's confirmation dialog.
        assertTrue(AppRun.idleUntil { play.isConfirmationDialogVisible })
        play.userAcceptsUpdate()
        play.downloadStarts()
        // Once the user accepts and the download starts, the update screen starts the next
        // activity, which is opened here as MainActivity.
        val main = AppRun.open(AppRun.nextStarted(update)!!) as MainActivity
        // The download completes only after Main is open, so Main is the screen that must show the
        // restart dialog.
        play.downloadCompletes()
        AppRun.idleUntil { main.binding.appUpdateDialog.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, main.binding.appUpdateDialog.visibility)
        main.binding.updateRestartText.performClick()
        // The restart text completes the update, which the fake shows as its install splash
        // screen.
        assertTrue(AppRun.idleUntil { play.isInstallSplashScreenVisible })
    }

    @Test
    fun screenViewsAreStoredInTheAnalyticsDatabase() {
        AppRun.loggedIn(server)
        val main = AppRun.launch() as MainActivity
        main.binding.bottomNav.selectedItemId = R.id.menu_history
        // The lambda opens and queries the database again on each poll, so later writes are seen.
        val stored = { AnalyticsDatabase(main, 0).queryEvents().map { (it as EventEntry).category } }
        // containsAll ignores the order of the events and any extra ones.
        assertTrue(AppRun.idleUntil { stored().containsAll(listOf("home", "history")) })
    }

    @Test
    fun rootedDeviceShowsTheBlockedScreenOnceAndItsCloseEndsTheApp() {
        // A test-keys build tag is the sign of root given to this device.
        ShadowBuild.setTags("release-keys,test-keys")
        AppRun.notFirstStart()
        AppRun.open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), "com.fenlevio.core.ui.activities.SplashActivity"))
        val blocked = mutableListOf<String>()
        // started() empties the queue, so each poll's matches are added to blocked instead of
        // being looked for again.
        AppRun.idleUntil { blocked.addAll(started().filter { it == DeviceBlockedActivity::class.java.name }); blocked.isNotEmpty() }
        // A later round of the checks finds root again: no second screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(11))
        blocked.addAll(started().filter { it == DeviceBlockedActivity::class.java.name })
        // A single entry after both rounds shows the blocked screen was started only once.
        assertEquals(listOf(DeviceBlockedActivity::class.java.name), blocked)

        val screen = AppRun.open(Intent(RuntimeEnvironment.getApplication(), DeviceBlockedActivity::class.java))
        // This manager allows everything except exit, so the close button's exit call becomes a
        // SecurityException and the JVM that runs the tests keeps going.
        val exit = object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        }
        System.setSecurityManager(exit)
        try {
            assertThrows(SecurityException::class.java) { screen.findViewById<Button>(R.id.device_blocked_close_button).performClick() }
        } finally {
            // Removed in finally, so later tests run without it even when the click does not
            // throw.
            System.setSecurityManager(null)
        }
        assertTrue(screen.isFinishing)
        // Robolectric records Process.killProcess instead of acting on it, which lets the test see
        // the kill.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    @Test
    fun cleanDeviceIsNotBlocked() {
        AppRun.notFirstStart()
        assertEquals(LoginActivity::class.java, AppRun.launch().javaClass)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(11))
        // With default build tags, later rounds of the checks never start the blocked screen.
        assertFalse(started().contains(DeviceBlockedActivity::class.java.name))
    }
}

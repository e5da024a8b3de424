package com.alvatix.isay

import com.fenlevio.core.ui.activities.LoginActivity
import com.fenlevio.core.ui.activities.MainActivity
import com.fenlevio.core.ui.activities.OnboardingActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.PanelServer

/** The app's start (AlvatixPanelApp, then the launcher SplashActivity) against the stand-in backend, and where it routes. */
@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {
    companion object {
        lateinit var server: PanelServer

        @JvmStatic @BeforeClass fun startBackend() { server = AppRun.startBackend() }
        @JvmStatic @AfterClass fun stopBackend() = server.stop()
    }

    @Test
    fun firstStartOpensOnboarding() {
        // With no state prepared, the launch counts as a first start.
        assertEquals(OnboardingActivity::class.java, AppRun.launch().javaClass)
    }

    @Test
    fun notLoggedInOpensLogin() {
        AppRun.notFirstStart()
        assertEquals(LoginActivity::class.java, AppRun.launch().javaClass)
    }

    @Test
    fun storedTokenOpensMain() {
        // The login is set up against the running server, so that server must already be started.
        AppRun.loggedIn(server)
        assertEquals(MainActivity::class.java, AppRun.launch().javaClass)
    }
}

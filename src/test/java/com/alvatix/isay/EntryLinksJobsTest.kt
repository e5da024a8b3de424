/*
 * Checks that the app's outside entry activities, opened by class name the way a link opens them,
 * route to the right screen with the right extras. routeOf opens an entry, takes the intent it
 * starts and renders it as a short string of class name and sorted extras, and the tests compare
 * that text. The logged-in test follows some routes one step further, to see MainActivity select a
 * bottom tab or start ProfileActivity. The logged-out test sees the route pass through onboarding
 * or login first, and then reach its target after the login.
 */
package com.alvatix.isay

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.fenlevio.core.ui.activities.MainActivity
import com.fenlevio.core.ui.activities.ProfileActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.PanelServer

/** J27: the outside entry activities log in if needed and route to their screen. */
@RunWith(RobolectricTestRunner::class)
class EntryLinksJobsTest {
    /**
     * Unlike in the other job tests, this server lives for the whole class and is not replaced
     * between tests.
     */
    companion object {
        lateinit var server: PanelServer

        @JvmStatic @BeforeClass fun startBackend() { server = AppRun.startBackend() }
        @JvmStatic @AfterClass fun stopBackend() = server.stop()
    }

    /** Opens the entry activity [name] as a link would; the screen it routes to, as "Class extra=value". */
    private fun routeOf(name: String): Pair<String, Intent> {
        // Opens the entry by class name alone, with no action or data, and takes the intent it
        // starts; the !! fails the test if it starts nothing.
        val intent = AppRun.nextStarted(AppRun.open(Intent().setClassName(RuntimeEnvironment.getApplication(), name)))!!
        // Extras are sorted by key and rendered as key=value separated by spaces, e.g.
        // "navigateToHome=true popToHome=true survey_type=PROFILE_QUESTION"; an intent without
        // extras gives "".
        val extras = intent.extras?.keySet()?.sorted()?.joinToString(" ") { "$it=${intent.extras!!.get(it)}" } ?: ""
        // Returns the target's simple class name plus the extras, trimmed so an intent without
        // extras reads just "EditProfileActivity", together with the intent for following the
        // route further.
        return (intent.component!!.className.substringAfterLast('.') + " " + extras).trim() to intent
    }

    @Test
    fun loggedInEntriesRouteToTheirScreens() {
        AppRun.loggedIn(server)
        // The two EditProfileActivity entries differ: the one in the app package routes to
        // EditProfileActivity, the one in the core package to the profile-question survey.
        assertEquals("EditProfileActivity", routeOf("com.alvatix.isay.ui.EditProfileActivity").first)
        assertEquals("SurveyActivity navigateToHome=true popToHome=true survey_type=PROFILE_QUESTION",
            routeOf("com.fenlevio.core.ui.activities.EditProfileActivity").first)
        assertEquals("ProfileActivity showDeleteProfileOnly=true", routeOf("com.fenlevio.core.ui.activities.DeleteProfileActivity").first)
        val (profile, toProfile) = routeOf("com.fenlevio.core.ui.activities.HandleDeepLinkActivity")
        assertEquals("MainActivity navigateToProfile=true", profile)
        // The MainActivity intent from the deep-link handler, once opened, goes on to start
        // ProfileActivity.
        assertEquals(ProfileActivity::class.java.name, AppRun.nextStarted(AppRun.open(toProfile))!!.component!!.className)
        val (rewards, toRewards) = routeOf("com.fenlevio.core.ui.activities.RewardsActivity")
        assertEquals("MainActivity navigateToRewards=true", rewards)
        // Opening the routed intent must leave main's bottom navigation on the redeem tab.
        assertEquals(R.id.menu_redeem, (AppRun.open(toRewards) as MainActivity).binding.bottomNav.selectedItemId)
        val (points, toPoints) = routeOf("com.fenlevio.core.ui.activities.MyPointsActivity")
        assertEquals("MainActivity navigateToMyPoints=true", points)
        assertEquals(R.id.menu_history, (AppRun.open(toPoints) as MainActivity).binding.bottomNav.selectedItemId)
    }

    /** Nobody logged in: on a first start the entry opens onboarding, else login with its flag, and the login then goes on to the entry's screen. */
    @Test
    fun entryLogsInFirstThenRoutes() {
        // notFirstStart has not run yet, so this is a first start: the entry goes to onboarding
        // and carries its own navigate flag there.
        assertEquals("OnboardingActivity navigateToDeleteProfile=true", routeOf("com.fenlevio.core.ui.activities.DeleteProfileActivity").first)
        AppRun.notFirstStart()
        val (login, toLogin) = routeOf("com.fenlevio.core.ui.activities.MyPointsActivity")
        assertEquals("LoginActivity navigateToMyPoints=true", login)
        val loginScreen = AppRun.open(toLogin)
        val views = AppRun.views(loginScreen.window.decorView)
        // Only shown EditTexts, in layout order: the first is the user field and the second the
        // password.
        val fields = views.filterIsInstance<EditText>().filter { it.isShown }
        fields[0].setText(AppRun.EMAIL)
        fields[1].setText(AppRun.PASSWORD)
        views.filterIsInstance<Button>().single { it.text == "Log in" }.performClick()
        // After the login, the intent goes on to MainActivity, which opens on the history tab as
        // the MyPoints entry asked.
        val toMain = AppRun.nextStarted(loginScreen)!!
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        assertEquals(R.id.menu_history, (AppRun.open(toMain) as MainActivity).binding.bottomNav.selectedItemId)
    }
}

/*
 * Deletes a member's account from the profile screen against a local backend that one class-wide
 * server provides, and checks where each path ends. `deleteFromProfile` logs the given member in,
 * opens the profile through the main screen's deep link, waits for the delete entry, taps and
 * confirms it, and returns the intent of the next screen. The test runs it twice: a direct delete
 * for the first member, then a web exit survey for a second member's panel.
 */
package com.alvatix.isay

import android.content.Intent
import android.webkit.WebView
import com.fenlevio.core.ui.activities.LoginActivity
import com.fenlevio.core.ui.activities.ProfileActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.backend.PanelServer

/** J22: deleting the account from the profile, directly or through the panel's exit survey (its own stand-in, since the account goes). */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountJobTest {
    /**
     * `server` is `lateinit`, so `startBackend` must run before any test or helper reads it.
     */
    companion object {
        lateinit var server: PanelServer

        @JvmStatic @BeforeClass fun startBackend() { server = AppRun.startBackend() }
        @JvmStatic @AfterClass fun stopBackend() = server.stop()
    }

    @Test
    fun deleteAccountEndsTheSessionAndTheLogin() {
        val next = deleteFromProfile(AppRun.EMAIL)
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // A direct delete clears the app's stored token before the login screen opens.
        assertNull((core.BaseComponentProvider.getBaseComponent() as app.injection.AppModule).authTokenManager.authToken)
        val login = JSONObject().put("email", AppRun.EMAIL).put("password", AppRun.PASSWORD).toString()
        // The login goes straight to the server, outside the app, so the status shows whether the
        // account itself still authenticates.
        val response = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "v2/public/client-1/authenticate")
            .post(login.toRequestBody("application/json".toMediaType())).build()).execute()
        assertTrue(response.code >= 400)

        // A panel with an exit survey (panel 2) deletes through it in the web view; its "completed" page logs out.
        val exit = deleteFromProfile("jonas.web@example.com")
        // The token is read while still stored, because this path logs out only later; the
        // expected URL embeds it.
        val token = (core.BaseComponentProvider.getBaseComponent() as app.injection.AppModule).authTokenManager.authToken
        assertEquals("delete", exit.getStringExtra("type"))
        assertEquals("https://de.panel.example/abmelden?isApp=1&as=18&token=$token", exit.getStringExtra("url"))
        val web = AppRun.open(exit)
        val view = ProfileJobsTest.views(web.window.decorView).filterIsInstance<WebView>().first()
        // Calling the web view client's history callback directly acts as navigation to the
        // completed page, which should clear the token.
        view.webViewClient.doUpdateVisitedHistory(view, "https://de.panel.example/abmelden/completed", false)
        assertTrue(AppRun.idleUntil { (core.BaseComponentProvider.getBaseComponent() as app.injection.AppModule).authTokenManager.authToken == null })
    }

    /** The member's profile, its delete entry confirmed: the screen that opens next. */
    private fun deleteFromProfile(email: String): Intent {
        val profile = ProfileJobsTest.fromMain("profile_screen") { AppRun.loggedIn(server, email) } as ProfileActivity
        val delete = app.survey.DeleteAccountViewModel::class.java
        // The entry list fills asynchronously, so the label is read only after the entry appears.
        assertTrue(AppRun.idleUntil { profile.binding.viewModel!!.mustSeeSurveyList.any { delete.isInstance(it) } })
        val label = (profile.binding.viewModel!!.mustSeeSurveyList.first { delete.isInstance(it) } as app.survey.DeleteAccountViewModel).text.get()!!
        // Scrolling to the last item lays out the far rows, so `shown` can see the entry.
        profile.binding.itemList.scrollToPosition(profile.binding.itemList.adapter!!.itemCount - 1)
        assertTrue(AppRun.idleUntil { ProfileJobsTest.shown(profile, label) })

        ProfileJobsTest.tap(profile, label)
        // The result is not checked here; `confirmDialog` fails if no dialog appeared.
        AppRun.idleUntil(1000) { ShadowDialog.getLatestDialog() != null }
        ProfileJobsTest.confirmDialog()
        // `nextScreen` skips system permission requests; `!!` fails the test if no screen opened.
        return ProfileJobsTest.nextScreen(profile)!!
    }
}

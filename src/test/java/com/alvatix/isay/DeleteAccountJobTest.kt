package com.alvatix.isay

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

/** J22: deleting the account from the profile (its own stand-in, since the account goes). */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountJobTest {
    companion object {
        lateinit var server: PanelServer

        @JvmStatic @BeforeClass fun startBackend() { server = AppRun.startBackend() }
        @JvmStatic @AfterClass fun stopBackend() = server.stop()
    }

    @Test
    fun deleteAccountEndsTheSessionAndTheLogin() {
        val profile = ProfileJobsTest.fromMain("profile_screen") { AppRun.loggedIn(server) } as ProfileActivity
        val delete = app.survey.DeleteAccountViewModel::class.java
        assertTrue(AppRun.idleUntil { profile.binding.viewModel!!.mustSeeSurveyList.any { delete.isInstance(it) } })
        val label = (profile.binding.viewModel!!.mustSeeSurveyList.first { delete.isInstance(it) } as app.survey.DeleteAccountViewModel).text.get()!!
        profile.binding.itemList.scrollToPosition(profile.binding.itemList.adapter!!.itemCount - 1)
        assertTrue(AppRun.idleUntil { ProfileJobsTest.shown(profile, label) })

        ProfileJobsTest.tap(profile, label)
        AppRun.idleUntil(1000) { ShadowDialog.getLatestDialog() != null }
        ProfileJobsTest.confirmDialog()

        val next = ProfileJobsTest.nextScreen(profile)!!
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertNull((core.BaseComponentProvider.getBaseComponent() as app.injection.AppModule).authTokenManager.authToken)
        val login = JSONObject().put("email", AppRun.EMAIL).put("password", AppRun.PASSWORD).toString()
        val response = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "v2/public/client-1/authenticate")
            .post(login.toRequestBody("application/json".toMediaType())).build()).execute()
        assertTrue(response.code >= 400)
    }
}

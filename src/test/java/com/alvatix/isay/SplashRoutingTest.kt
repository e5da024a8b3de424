package com.alvatix.isay

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.fenlevio.core.ui.activities.LoginActivity
import com.fenlevio.core.ui.activities.MainActivity
import com.fenlevio.core.ui.activities.OnboardingActivity
import com.fenlevio.core.ui.activities.SplashActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.PanelServer

/** The app's start (AlvatixPanelApp, then the launcher SplashActivity) against the stand-in backend, and where it routes. */
@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {
    companion object {
        lateinit var server: PanelServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            server = PanelServer.start(0)
            System.setProperty("isay.baseUrl", server.baseUrl().trimEnd('/'))
            System.setProperty("isay.clientUuid", "client-1")
            System.setProperty("isay.webUrl", server.baseUrl())
        }
    }

    private fun launchAndGetNextScreen(): String? {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // The start calls the backend on Rx's io threads; the result comes back through the main looper.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(splash).peekNextStartedActivity()?.let { return it.component?.className }
            Thread.sleep(100)
        }
        return null
    }

    @Test
    fun firstStartOpensOnboarding() {
        assertEquals(OnboardingActivity::class.java.name, launchAndGetNextScreen())
    }

    @Test
    fun notLoggedInOpensLogin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
            .edit().putBoolean("first_start", false).commit()
        assertEquals(LoginActivity::class.java.name, launchAndGetNextScreen())
    }

    @Test
    fun storedTokenOpensMain() {
        val body = JSONObject().put("email", "anna.tester@example.com").put("password", "Panel-Pass-1").toString()
        val response = OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl() + "v2/public/client-1/authenticate")
            .post(body.toRequestBody("application/json".toMediaType())).build()).execute()
        val token = JSONObject(response.body!!.string()).getJSONObject("data").getString("token")
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
            .edit().putBoolean("first_start", false).commit()
        // As an earlier login left it: the app's token store holds the token.
        (core.BaseComponentProvider.getBaseComponent() as app.injection.AppModule).authTokenManager.saveToken(token)
        assertEquals(MainActivity::class.java.name, launchAndGetNextScreen())
    }
}

package com.alvatix.isay

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.fenlevio.core.ui.activities.MainActivity
import com.fenlevio.core.ui.activities.OpenPushActivity
import com.onesignal.OneSignal
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.PanelServer

/** Push notifications, the device heartbeat, the audio-listening and on-the-road toggles, the rate-the-app prompt. */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {
    companion object {
        lateinit var server: PanelServer

        @JvmStatic @BeforeClass fun startBackend() { server = AppRun.startBackend() }
        @JvmStatic @AfterClass fun stopBackend() = server.stop()
    }

    /** The first view of [type] in this view's tree. */
    private fun <T : View> View.find(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(type) } }

    @Test
    fun pushClickOpensItsUrlInTheWebView() {
        AppRun.loggedIn(server)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AppRun.launch()
        OneSignal.Notifications.open(JSONObject().put("url", "https://panel.example/news"), null)
        val push = shadowOf(app).nextStartedActivity
        assertEquals(OpenPushActivity::class.java.name, push.component!!.className)
        val web = AppRun.nextStarted(AppRun.open(push))!!
        assertEquals("https://panel.example/news?isApp=1&as=18&m_device=mobile&m_medium=android", web.getStringExtra("url"))
        val webView = AppRun.open(web).window.decorView.find(WebView::class.java)!!
        assertTrue(AppRun.idleUntil { shadowOf(webView).lastLoadedUrl == web.getStringExtra("url") })
    }

    @Test
    fun heartbeatReachesTheBackendWithTheToggles() {
        AppRun.loggedIn(server)
        // As the on-the-road toggle leaves it switched on.
        AppRun.prefs().edit().putBoolean("talk_on_the_road", true).commit()
        assertEquals(MainActivity::class.java, AppRun.launch().javaClass)
        assertTrue(AppRun.idleUntil { server.devices(AppRun.EMAIL)!!.any { it["geo_tracking_enabled"] == true } })
        val device = server.devices(AppRun.EMAIL)!!.single()
        assertEquals("android", device["platform"])
        assertEquals(false, device["audiolistening_enabled"])
        assertEquals(OneSignal.User.pushSubscription.id, device["advertiser_id"])
    }
}

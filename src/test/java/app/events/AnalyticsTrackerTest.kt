package app.events

import android.app.Application
import android.os.Looper
import app.database.AnalyticsDatabase
import app.records.EventEntry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsTrackerTest {
    @Test
    fun trackedScreenViewIsStoredAndReadBack() {
        val background = Executors.newSingleThreadExecutor()
        ShadowPausedAsyncTask.overrideExecutor(background)
        val app = RuntimeEnvironment.getApplication()
        AnalyticsTracker.getInstance().init(app, "YOUR_MINDTAKE_APP_ID", 5, "")
        AnalyticsTracker.getInstance().trackScreen("home")
        background.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()

        val events = AnalyticsDatabase(app, 0).queryEvents().map { it as EventEntry }
        assertEquals(listOf("home"), events.map { it.category })
        assertEquals("YOUR_MINDTAKE_APP_ID", events[0].appId)
        assertEquals(32, events[0].signature.length)
    }
}

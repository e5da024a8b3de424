package app.events

import android.content.Context
import android.os.Handler
import android.os.Looper
import tracking.SendEventsTask
import tracking.StartupTask
import tracking.TrackTask
import java.lang.ref.WeakReference

/**
 * Screen and event analytics: each tracked name is stored in the events database ([TrackTask]);
 * the stored events are uploaded ([SendEventsTask]) once [limit] of them are waiting and then every
 * [timeOut3Milliseconds], the interval the tracking server's start-up answer sets ([StartupTask]).
 */
class AnalyticsTracker private constructor() {
    private var contextRef = WeakReference<Context>(null)
    private var appId = ""
    private var salt = ""

    @JvmField
    var limit = 0

    @JvmField
    var timeOut3Milliseconds = 0

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    val taskRunner: Runnable = object : Runnable {
        override fun run() {
            flushEvents()
            if (timeOut3Milliseconds > 0) handler.postDelayed(this, timeOut3Milliseconds.toLong())
        }
    }

    fun init(context: Context, appId: String, limit: Int, salt: String) {
        contextRef = WeakReference(context.applicationContext)
        this.appId = appId
        this.limit = limit
        this.salt = salt
        StartupTask(contextRef, this).execute()
    }

    fun trackScreen(name: String) {
        if (contextRef.get() == null) return
        TrackTask(contextRef, appId, name, salt, this).execute()
    }

    fun track(name: String) = trackScreen(name)

    fun log(name: String) = trackScreen(name)

    fun flushEvents() {
        if (contextRef.get() != null) SendEventsTask(contextRef).execute()
    }

    companion object {
        private val instance = AnalyticsTracker()

        @JvmStatic
        fun getInstance(): AnalyticsTracker = instance
    }
}

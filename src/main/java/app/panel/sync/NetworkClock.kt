package app.panel.sync

import android.os.SystemClock
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

/**
 * The time the app's backend reports (its HTTP Date header), fetched once in the background;
 * [now] moves it on with the boot clock. [cache] holds (server time, boot time) once known.
 */
class NetworkClock(baseUrl: String) {
    val cache = AtomicReference<Pair<Long, Long>?>()

    init {
        if (baseUrl.startsWith("http")) {
            Thread({
                try {
                    val connection = URL(baseUrl).openConnection() as HttpURLConnection
                    connection.requestMethod = "HEAD"
                    connection.connectTimeout = 5000
                    connection.readTimeout = 5000
                    val serverTime = connection.getHeaderFieldDate("Date", 0L)
                    connection.disconnect()
                    if (serverTime > 0L) cache.set(serverTime to SystemClock.elapsedRealtime())
                } catch (e: Exception) {
                    // no network time this run
                }
            }, "network-clock").apply { isDaemon = true }.start()
        }
    }

    fun now(): Date {
        val (serverTime, bootTime) = cache.get() ?: throw IllegalStateException("no network time")
        return Date(serverTime + SystemClock.elapsedRealtime() - bootTime)
    }
}

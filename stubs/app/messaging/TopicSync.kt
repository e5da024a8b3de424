// Stand-in for Firebase Messaging's topic subscriber (package-private in the served firebase-messaging): queued topic operations, drained by a scheduled sync.
package app.messaging

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class TopicSync {
    @JvmField
    val queue: Queue<String> = ConcurrentLinkedQueue()

    @JvmField
    var syncRunning: Boolean = false

    private val executor = Executors.newSingleThreadScheduledExecutor()

    fun schedule(delaySeconds: Long) {
        synchronized(this) { syncRunning = true }
        executor.schedule({
            while (queue.poll() != null) Unit
            synchronized(this) { syncRunning = false }
        }, delaySeconds, TimeUnit.SECONDS)
    }
}

/*
 * Keeps a process-wide list of receiver and filter pairs. sendBroadcast picks the receivers whose
 * filter matches the intent's action and posts each delivery to the main looper, so onReceive runs
 * later rather than inside the sender's call.
 */
package broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper

/** In-process broadcasts: receivers registered here get the intents sent here, on the main thread. */
class BroadcastRegistry private constructor(private val context: Context) {
    private val receivers = mutableListOf<Pair<BroadcastReceiver, IntentFilter>>()
    private val handler = Handler(Looper.getMainLooper())

    @Synchronized
    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        receivers.add(receiver to filter)
    }

    fun sendBroadcast(intent: Intent) {
        // The lock covers only the choice of targets, so a receiver that registers another one
        // from onReceive cannot block this delivery.
        val targets = synchronized(this) { receivers.filter { it.second.matchAction(intent.action) }.map { it.first } }
        targets.forEach { receiver -> handler.post { receiver.onReceive(context, intent) } }
    }

    companion object {
        @Volatile
        private var instance: BroadcastRegistry? = null

        /**
         * Keeps only the application context, so the singleton never retains an activity.
         */
        @JvmStatic
        fun getInstance(context: Context): BroadcastRegistry =
            instance ?: synchronized(this) { instance ?: BroadcastRegistry(context.applicationContext).also { instance = it } }
    }
}

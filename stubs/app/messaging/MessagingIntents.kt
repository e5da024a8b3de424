// Stand-in for Firebase Messaging's wakeful intents (library not served): a processed intent gives up its wake-lock mark.
package app.messaging

import android.content.Intent

object MessagingIntents {
    const val WAKE_LOCK_EXTRA = "app.messaging.wakelock"

    fun process(intent: Intent) {
        intent.removeExtra(WAKE_LOCK_EXTRA)
    }
}

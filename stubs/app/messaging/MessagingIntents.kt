// Stand-in for Firebase Messaging's wakeful intents (its wake-lock holder is package-private in the served firebase-messaging): a processed intent gives up its wake-lock mark.
package app.messaging

import android.content.Intent

object MessagingIntents {
    const val WAKE_LOCK_EXTRA = "app.messaging.wakelock"

    fun process(intent: Intent) {
        intent.removeExtra(WAKE_LOCK_EXTRA)
    }
}

package app.panel.sync

import android.util.Log

/** What the security detectors share: the log of what they found and of what they could not check. */
abstract class ThreatReporter {
    fun reportThreat(tag: String, message: String) {
        Log.w("SecurityCheck", "${javaClass.simpleName} $tag: $message")
    }

    fun reportError(tag: String, message: String) {
        Log.i("SecurityCheck", "${javaClass.simpleName} $tag could not check: $message")
    }
}

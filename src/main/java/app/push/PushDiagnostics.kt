package app.push

import app.logging.Logger2

/** Reports push-registration events to the log. */
object PushDiagnostics {
    /** The push user is about to be switched to another member. */
    @JvmStatic
    fun reportExternalIdChange() {
        Logger2.log()
    }
}

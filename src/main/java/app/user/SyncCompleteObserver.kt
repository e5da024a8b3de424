package app.user

import app.logging.Logger2
import io.reactivex.functions.Action

/** Completion of a device heartbeat: the backend's device record now matches the user's settings. */
class SyncCompleteObserver : Action {
    override fun run() {
        Logger2.log()
    }
}

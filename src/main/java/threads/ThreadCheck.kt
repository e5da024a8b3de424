package threads

import android.os.Looper

/** Guards code that must run on the main thread. */
object ThreadCheck {
    @JvmStatic
    fun verify() {
        check(Looper.getMainLooper().isCurrentThread) { "Must be called on the main thread" }
    }
}

package callbacks

import android.content.Intent
import android.os.Handler
import android.os.SystemClock
import com.alvatix.isay.security.DeviceBlockedActivity
import core.CoreApplication

/**
 * Opens the blocked screen once the app's texts are there, checking every 100 ms; at [deadline]
 * (uptime) it opens the screen anyway, which then falls back to the bundled texts.
 */
class EmptyCallback(private val app: CoreApplication, private val deadline: Long, private val handler: Handler) : Runnable {
    override fun run() {
        val stringsReady = try {
            app.resourceModel
            true
        } catch (e: UninitializedPropertyAccessException) {
            false
        }
        if (stringsReady || SystemClock.uptimeMillis() >= deadline) {
            app.startActivity(
                Intent(app, DeviceBlockedActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        } else {
            handler.postDelayed(this, 100L)
        }
    }
}

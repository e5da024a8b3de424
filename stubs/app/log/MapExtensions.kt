// Stand-in for the transport runtime's logging helpers under the names its callers use (Logging.e and Logging.d in the served transport-runtime): writes to android.util.Log under the "TRuntime." tag.
package app.log

import android.util.Log

object MapExtensions {
    fun logError(tag: String, message: String, e: Throwable) {
        Log.e("TRuntime.$tag", message, e)
    }

    fun logDebug(tag: String, format: String, arg: Any?) {
        if (Log.isLoggable("TRuntime.$tag", Log.DEBUG)) Log.d("TRuntime.$tag", String.format(format, arg))
    }
}

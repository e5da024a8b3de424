/*
 * Event logging over Timber: each no-argument call passes a priority to Logger.trace, which writes
 * nothing until a tree is planted and otherwise logs the first caller outside app.logging as
 * Class.method; debug(message) writes its own text.
 */
package app.logging

import android.util.Log
import timber.log.Timber

/**
 * Event logger over Timber: the calls without a message write the calling method's name.
 * setup() plants the debug tree once.
 */
object Logger2 {
    @JvmStatic
    fun setup() {
        // Checking treeCount keeps a repeated setup() from planting a second DebugTree, which
        // would print every line twice.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
    }

    @JvmStatic fun log() = Logger.trace(Log.DEBUG)
    @JvmStatic fun debug() = Logger.trace(Log.DEBUG)
    @JvmStatic fun debug(message: String) = Timber.d(message)
    @JvmStatic fun logDebug() = Logger.trace(Log.DEBUG)
    @JvmStatic fun logInfo() = Logger.trace(Log.INFO)
    @JvmStatic fun logEvent() = Logger.trace(Log.INFO)
    @JvmStatic fun logFunctionName() = Logger.trace(Log.DEBUG)
    @JvmStatic fun trace() = Logger.trace(Log.VERBOSE)
    @JvmStatic fun logWarning() = Logger.trace(Log.WARN)
    @JvmStatic fun error() = Logger.trace(Log.ERROR)
    @JvmStatic fun logError() = Logger.trace(Log.ERROR)
    @JvmStatic fun logUnexpected() = Logger.trace(Log.ERROR)
    @JvmStatic fun logUnhandled() = Logger.trace(Log.ERROR)
    @JvmStatic fun closeAll() = Logger.trace(Log.ERROR)
}

package app.logging

import android.util.Log
import timber.log.Timber

/**
 * Trace logger: each call writes the name of the method that made it through Timber, at the level
 * its name tells. entries are the planted Timber trees.
 */
object Logger {
    @JvmStatic
    val entries: List<Timber.Tree>
        get() = Timber.forest()

    @JvmStatic fun log() = trace(Log.DEBUG)
    @JvmStatic fun d() = trace(Log.DEBUG)
    @JvmStatic fun debug() = trace(Log.DEBUG)
    @JvmStatic fun v() = trace(Log.VERBOSE)
    @JvmStatic fun verbose() = trace(Log.VERBOSE)
    @JvmStatic fun info() = trace(Log.INFO)
    @JvmStatic fun warn() = trace(Log.WARN)
    @JvmStatic fun logError() = trace(Log.ERROR)
    @JvmStatic fun e(throwable: Throwable) = Timber.e(throwable)
    @JvmStatic fun exception(throwable: Throwable) = Timber.e(throwable)

    /** The caller of the Logger method that calls this, as "Class.method". */
    internal fun caller(): String {
        val frames = Throwable().stackTrace
        val frame = frames.firstOrNull { f ->
            !f.className.startsWith("app.logging.")
        } ?: return "?"
        return frame.className.substringAfterLast('.') + "." + frame.methodName
    }

    internal fun trace(priority: Int) {
        if (Timber.treeCount > 0) Timber.log(priority, caller())
    }
}

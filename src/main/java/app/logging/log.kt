package app.logging

import android.util.Log
import timber.log.Timber

/** Writes this text to the debug log. */
fun String.log() = Timber.d(this)

/** Writes this text to the debug log. */
fun String.logDebug() = Timber.d(this)

/** Writes the calling method's name to the debug log. */
fun log() = Logger.trace(Log.DEBUG)

/** Writes the calling method's name to the info log. */
fun logEvent() = Logger.trace(Log.INFO)

/*
 * Registered under the CoroutineExceptionHandler key, this context element receives uncaught
 * coroutine exceptions and logs them through Logger.e.
 */
package coroutines

import app.logging.Logger
import logging.LoggingConfig
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import reporting.ErrorReporter

class LoggingExceptionHandler(logger: LoggingConfig) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    val config: LoggingConfig = logger

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only the reporter's type is checked; the exception is logged here.
        this.config.reporter as ErrorReporter
        Logger.e(exception)
    }
}

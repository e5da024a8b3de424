package coroutines

import logging.LoggingConfig
import of.w_2
import of.x_2
import reporting.ErrorReporter

class LoggingExceptionHandler(logger: LoggingConfig) : ue.a_2(w_2.a), x_2 {
    val config: LoggingConfig = logger

    /**
     * A reporter of any other type makes this handler throw ClassCastException.
     */
    override fun handleException(exception: Throwable) {
        // Only the reporter's type is checked; nothing is reported here.
        this.config.reporter as ErrorReporter
    }
}

package logging

/** The logging settings of a coroutine exception handler: the reporter that errors go to. */
class LoggingConfig(@JvmField var reporter: Any? = null)

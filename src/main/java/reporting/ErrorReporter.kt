package reporting

/** The type a LoggingConfig's reporter must have. */
interface ErrorReporter

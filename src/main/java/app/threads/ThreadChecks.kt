package app.threads

/** Receiver of the thread checks in ThreadCheckFunction. */
object ThreadChecks

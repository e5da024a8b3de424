package app.coroutine

/** The lock a CloseableTracker synchronizes on. */
class TrackerLock

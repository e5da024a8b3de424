/*
 * Collects AutoCloseable objects into closeableSet, adding them under lock. Once closed is true, a
 * newly added closeable is closed at once instead of stored. closeQuietly skips null and rethrows
 * any close failure wrapped in RuntimeException.
 */
package app.coroutine

import closeables.Closeables

class CloseableTracker {
  @Volatile
  var closed: Boolean = false

  val lock: TrackerLock = TrackerLock()
  val keyedCloseables = mutableMapOf<Any, AutoCloseable>()
  val closeableSet: MutableSet<AutoCloseable> = mutableSetOf()

  fun addCloseable(closeable: AutoCloseable) {
    if (closed) {
      closeQuietly(closeable)
      return
    }

    synchronized(lock) {
      closeableSet += closeable
    }
  }

  companion object {

    fun closeQuietly(closeable: AutoCloseable?) {
      if (closeable != null) {
        try {
          Closeables.close(closeable)
        } catch (e: Exception) {
          throw RuntimeException(e)
        }
      }
    }
  }
}

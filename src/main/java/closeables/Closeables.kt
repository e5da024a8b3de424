/*
 * Closes the given resource and lets any exception from close propagate.
 */
package closeables

object Closeables {
    fun close(closeable: AutoCloseable) {
        closeable.close()
    }
}

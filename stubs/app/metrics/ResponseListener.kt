// Stand-in for the measurement service's network response callback (the measurement library is not served).
package app.metrics

interface ResponseListener {
    fun report(s: String?, i: Int, e: Throwable?, bs: ByteArray?, map: Map<*, *>?)
}

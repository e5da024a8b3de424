// Stand-in for the measurement service's network response callback (internal to the served play-services-measurement, under other shrunk names).
package app.metrics

interface ResponseListener {
    fun report(s: String?, i: Int, e: Throwable?, bs: ByteArray?, map: Map<*, *>?)
}

// Stand-in for the measurement service's network response handler (internal to the served play-services-measurement, under other shrunk names).
package app.metrics

interface ResponseHandler {
    fun handleResponse(s: String?, i: Int, e: Throwable?, bs: ByteArray?, map: Map<*, *>?)
}

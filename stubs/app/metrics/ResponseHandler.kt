// Stand-in for the measurement service's network response handler (the measurement library is not served).
package app.metrics

interface ResponseHandler {
    fun handleResponse(s: String?, i: Int, e: Throwable?, bs: ByteArray?, map: Map<*, *>?)
}

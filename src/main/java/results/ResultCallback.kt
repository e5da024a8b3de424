package results

/** Receives the outcome of a request: its result, or the exception it failed with. */
fun interface ResultCallback {
    fun onResult(result: Any?)
}

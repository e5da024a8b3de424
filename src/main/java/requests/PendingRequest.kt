package requests

/** A request waiting to run; it runs with the given options and gives back its result. */
fun interface PendingRequest {
    fun execute(options: RequestOptions?): Any?
}

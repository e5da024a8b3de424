package requests

import results.ResultCallback

/** Runs pending requests and hands each outcome to its callback. */
class RequestDispatcher {
    companion object {
        /** Runs [request] with [options] for [dispatcher]; the result, or the exception it threw, goes to [callback]. */
        @JvmStatic
        fun dispatch(dispatcher: RequestDispatcher?, request: PendingRequest?, options: RequestOptions?, callback: ResultCallback?) {
            val outcome: Any? = try {
                request?.execute(options)
            } catch (e: Exception) {
                e
            }
            callback?.onResult(outcome)
        }
    }
}

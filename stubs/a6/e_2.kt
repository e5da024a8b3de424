// Stand-in for Google transport's schedule callback under the shrunk name and member its callers use (TransportScheduleCallback.onSchedule in the served transport-api): told null once the event is queued, else the failure.
package a6

fun interface e_2 {
    fun c(error: Exception?)
}

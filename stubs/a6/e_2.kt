// Stand-in for Google transport's schedule callback (not served): told null once the event is queued, else the failure.
package a6

fun interface e_2 {
    fun c(error: Exception?)
}

package app.messaging.util

/**
 * The links a start was opened with (a launch URI other than the login screen), kept in arrival
 * order.
 */
class PushManager(val kind: Int) {
    val urls: MutableList<String> = ArrayList()

    /** Takes the oldest kept link, or null when none is left. */
    fun dequeue(): String? = urls.removeFirstOrNull()
}

package app.text

/** Builds a shown message: the screen's lead text followed by the server's detail. */
object MessageFormatter {
    @JvmStatic
    fun format(lead: String?, detail: String?): String = "$lead$detail"
}

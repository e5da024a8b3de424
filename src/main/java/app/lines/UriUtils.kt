package app.lines

/** String checks used on paths and URIs. */
object UriUtils {
    @JvmStatic
    fun endsWith(text: String, suffix: String, ignoreCase: Boolean): Boolean = text.endsWith(suffix, ignoreCase)
}

package util

/**
 * Index arithmetic of the app's looping byte decoder (AlvatixPanelApp). The hidden bytes stay
 * hidden: it decodes nothing and refuses when called.
 */
object ShuffleHelper {
    @JvmStatic
    fun offsetFor(size: Int): Int = throw UnsupportedOperationException("hidden bytes are not decoded")
}

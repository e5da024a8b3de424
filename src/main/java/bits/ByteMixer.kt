package bits

/**
 * Index arithmetic of the app's looping byte decoder (AlvatixPanelApp). The hidden bytes stay
 * hidden: it decodes nothing and refuses when called.
 */
object ByteMixer {
    @JvmStatic
    fun combine(a: Int, b: Int): Int = throw UnsupportedOperationException("hidden bytes are not decoded")
}

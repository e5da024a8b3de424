package mixing

/**
 * Index arithmetic of the app's looping byte decoder (AlvatixPanelApp). The hidden bytes stay
 * hidden: it decodes nothing and refuses when called.
 */
object BitMixer {
    @JvmStatic
    fun combine(a: Int, b: Int, c: Int, d: Int): Int = throw UnsupportedOperationException("hidden bytes are not decoded")
}

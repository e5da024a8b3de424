package app.util

/**
 * Index arithmetic of the looping byte decoder in StateHolder. The hidden bytes stay hidden: it
 * decodes nothing and refuses when called.
 */
object QuadMixer {
    @JvmStatic
    fun mix(a: Int, b: Int, c: Int, d: Int): Int = throw UnsupportedOperationException("hidden bytes are not decoded")
}

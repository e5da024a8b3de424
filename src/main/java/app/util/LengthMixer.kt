package app.util

/**
 * Index arithmetic of the looping byte decoder in StateHolder. The hidden bytes stay hidden: it
 * decodes nothing and refuses when called.
 */
object LengthMixer {
    @JvmStatic
    fun mix(size: Int): Int = throw UnsupportedOperationException("hidden bytes are not decoded")
}

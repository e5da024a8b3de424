package session

/**
 * Index arithmetic of the looping byte decoder in StateHolder. The hidden bytes stay hidden: it
 * decodes nothing and refuses when called.
 */
object PairMixer {
    @JvmStatic
    fun mix(a: Int, b: Int): Int = throw UnsupportedOperationException("hidden bytes are not decoded")
}

package ops

/**
 * Index arithmetic of the looping byte decoder in StateHolder. The hidden bytes stay hidden: it
 * decodes nothing and refuses when called.
 */
object Blend {
    @JvmStatic
    fun mix(a: Int, b: Int): Int = throw UnsupportedOperationException("hidden bytes are not decoded")
}

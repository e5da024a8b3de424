package collections

/** Builds the parameter maps handed to navigation from key/value pairs. */
object MapFactory {
    @JvmStatic
    fun <K, V> of(vararg pairs: Pair<K, V>): Map<K, V> = mapOf(*pairs)

    @JvmStatic
    fun <K, V> mapOf(vararg pairs: Pair<K, V>): Map<K, V> = kotlin.collections.mapOf(*pairs)
}

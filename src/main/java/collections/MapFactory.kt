package collections

import pairs.KeyValuePair

/** Builds the parameter maps handed to navigation from key/value pairs, in their order. */
object MapFactory {
    @JvmStatic
    fun <K, V> of(vararg pairs: KeyValuePair<K, V>): Map<K, V> = pairs.associate { it.key to it.value }

    @JvmStatic
    fun <K, V> mapOf(vararg pairs: KeyValuePair<K, V>): Map<K, V> = of(*pairs)
}

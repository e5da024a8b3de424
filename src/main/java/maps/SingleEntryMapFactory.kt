package maps

import pairs.KeyValuePair

/** Builds a navigation parameter map of one key and its value. */
object SingleEntryMapFactory {
    @JvmStatic
    fun <K, V> of(pair: KeyValuePair<K, V>): Map<K, V> = mapOf(pair.key to pair.value)
}

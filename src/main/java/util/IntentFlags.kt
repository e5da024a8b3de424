package util

/**
 * Small helpers for the extras maps handed to openDeepLink and for the layout key table.
 */
object IntentFlags {
    /** A one-entry map of deep-link query values. */
    @JvmStatic
    fun mapOf(key: String, value: String): Map<String, String> = java.util.Collections.singletonMap(key, value)

    @JvmStatic
    fun singletonMap(key: String, value: String) = mapOf(key, value)

    @JvmStatic
    fun singleEntryMap(key: String, value: String) = mapOf(key, value)

    @JvmStatic
    fun extraMap(key: String, value: String) = mapOf(key, value)

    @JvmStatic
    fun extrasOf(key: String, value: String) = mapOf(key, value)

    /** The message followed by the value. */
    @JvmStatic
    fun concat(value: Any?, message: String): String = message + value

    /** Puts two layout keys with their ids into the table. */
    @JvmStatic
    fun putPair(firstId: Int, table: HashMap<String, Int>, firstKey: String, secondId: Int, secondKey: String) {
        table[firstKey] = firstId
        table[secondKey] = secondId
    }
}

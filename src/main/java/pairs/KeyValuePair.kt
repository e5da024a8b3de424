package pairs

/** A key and its value, as the navigation parameter maps are built from. */
class KeyValuePair<out K, out V>(
    @JvmField val key: K,
    @JvmField val value: V,
)

package pairs

/** A key and its value, as the navigation parameter maps are built from. */
typealias KeyValuePair<A, B> = Pair<A, B>

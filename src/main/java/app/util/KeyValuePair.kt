package app.util

/** A key and its value (kotlin.Pair, as app.model.KeyValuePair); [value] is the second part. */
typealias KeyValuePair = Pair<*, *>

val KeyValuePair.value: Any?
    get() = second

package app.model

/** The pair that the two-argument callbacks build (kotlin.Pair under the name its callers use). */
typealias KeyValuePair = Pair<*, *>

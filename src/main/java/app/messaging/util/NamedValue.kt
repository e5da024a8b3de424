/*
 * Pairs a name with a nullable value, compared by identity.
 */
package app.messaging.util

class NamedValue constructor(
    @JvmField val name: String,
    @JvmField val value: String?
)

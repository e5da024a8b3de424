package app.messaging.util

/**
 * Links a work spec id and its generation to a system id.
 */
data class SystemIdInfo constructor(
    @JvmField val workSpecId: String,
    @JvmField val generation: Int,
    @JvmField val systemId: Int
)

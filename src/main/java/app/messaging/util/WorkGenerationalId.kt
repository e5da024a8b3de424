package app.messaging.util

/**
 * Identifies a work spec by its id and generation.
 */
data class WorkGenerationalId constructor(
    @JvmField val workSpecId: String,
    @JvmField val generation: Int
)

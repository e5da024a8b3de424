package app.messaging.util

import payload.WorkData

/**
 * Progress data of a work specification id.
 */
class WorkProgress(
    val workSpecId: String,
    val progress: WorkData
)

package app.messaging.util

import androidx.work.Data as WorkData

/**
 * Progress data of a work specification id.
 */
class WorkProgress(
    val workSpecId: String,
    val progress: WorkData
)

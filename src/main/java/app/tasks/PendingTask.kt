package app.tasks

import com.google.android.gms.tasks.Task

/** The GMS Task under the name its callbacks use. */
typealias PendingTask = Task<Any?>

// Stand-in for the task library's internal completion source (not public in play-services-tasks): its task is finished without a result.
package app.tasks

import com.google.android.gms.tasks.TaskCompletionSource

class TaskSource {
    @JvmField val task = Completion()

    class Completion {
        @JvmField val source = TaskCompletionSource<Void?>()

        fun finish() {
            source.trySetResult(null)
        }
    }
}

// Stand-in for the crash reporter's controller (package-private in the served firebase-crashlytics): the worker queue that crash tasks chain onto.
package crash

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class CrashController {
    @JvmField
    val workers = Workers()

    class Workers {
        @JvmField
        val commonWorker = WorkerQueue(Executors.newSingleThreadExecutor())
    }

    /** Tasks run one after another: each new task is chained onto [tail] under [lock]. */
    class WorkerQueue(@JvmField val executor: Executor) {
        @JvmField
        val lock = Any()

        @JvmField
        var tail: Task<Any?> = Tasks.forResult(null)
    }
}

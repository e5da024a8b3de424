package adapters

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import java.util.concurrent.Callable

/** Runs the callable once the previous task has finished, whatever its outcome, and continues with its task. */
class CallableContinuation(
    private val callable: Callable<Task<Any?>>,
    @JvmField val kind: Int
) : Continuation<Any?, Task<Any?>> {
    override fun then(task: Task<Any?>): Task<Any?> = callable.call()
}

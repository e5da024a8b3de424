package app.tasks

import com.google.android.gms.tasks.Continuation

/** A GMS continuation that the kind classes write as runTask. */
interface TaskContinuation : Continuation<Any?, Any?> {
    fun runTask(task: PendingTask): Any?

    override fun then(task: PendingTask): Any? = runTask(task)
}

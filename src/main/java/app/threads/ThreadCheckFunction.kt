/*
 * Wraps a bound function reference whose kind picks the work done on invoke. Kinds 0 and 1 report
 * whether the current thread's name starts with a Firebase thread prefix. Kind 2 reports whether
 * the call is off the main looper. Kind 3 and every other kind run execute on a PendingTask
 * receiver.
 */
package app.threads

import android.os.Looper
import app.work.PendingTask
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound function reference; kind selects which receiver function is invoked
class ThreadCheckFunction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, val kind: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            // The cast only checks the receiver type and throws ClassCastException on a mismatch.
            // The result depends on the current thread alone.
            receiver as ThreadChecks
            val name: String = Thread.currentThread().name
            name.startsWith("Firebase Background Thread #")
        }
        1 -> {
            receiver as ThreadChecks
            val name2: String = Thread.currentThread().name
            name2.startsWith("Firebase Blocking Thread #")
        }
        2 -> {
            receiver as ThreadChecks;
            !Looper.getMainLooper().isCurrentThread
        }
        3 -> (receiver as PendingTask).execute()
        else -> (receiver as PendingTask).execute()
    }
}

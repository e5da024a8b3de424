// Stand-in for the crash reporter's task helper under the name its callers use (Utils.awaitEvenIfOnMainThread in the served firebase-crashlytics): waits for a task, also on the main thread.
package crash

import com.google.android.gms.tasks.Task
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object TaskUtils {
    @JvmStatic
    fun <T> await(task: Task<T>): T {
        val latch = CountDownLatch(1)
        task.addOnCompleteListener(Executor { it.run() }) { latch.countDown() }
        if (!latch.await(4, TimeUnit.SECONDS)) throw TimeoutException()
        if (task.isSuccessful) return task.result
        throw ExecutionException(task.exception)
    }
}

// Stand-in for the crash reporter's fatal-event task (private to the served firebase-crashlytics's controller): the crash goes to the log, nothing is uploaded.
package crash

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import crashsettings.SettingsHolder
import java.util.concurrent.Callable

class UncaughtExceptionTask(
    private val controller: CrashController,
    private val timestamp: Long,
    private val throwable: Throwable,
    private val thread: Thread,
    private val settings: SettingsHolder
) : Callable<Task<Any?>> {
    override fun call(): Task<Any?> {
        Log.e("FirebaseCrashlytics", "Fatal exception at " + timestamp + " on thread " + thread.name, throwable)
        return Tasks.forResult(null)
    }
}

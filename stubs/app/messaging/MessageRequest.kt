// Stand-in for a Firebase Messaging request (library not served): the task source that its result completes.
package app.messaging

import com.google.android.gms.tasks.TaskCompletionSource

class MessageRequest {
    @JvmField
    val resultSource = TaskCompletionSource<Any?>()
}

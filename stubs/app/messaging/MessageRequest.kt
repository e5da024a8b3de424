// Stand-in for a Firebase Messaging service-bind request (package-private in the served firebase-messaging): the task source that its result completes.
package app.messaging

import com.google.android.gms.tasks.TaskCompletionSource

class MessageRequest {
    @JvmField
    val resultSource = TaskCompletionSource<Any?>()
}

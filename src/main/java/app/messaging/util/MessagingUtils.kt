/*
 * Declares an abstract base whose subclasses supply tag, launch intent, visibility, active state
 * and input filters, and a companion of static helpers that share no state. One helper runs an
 * Action on the shared background executor and turns a timeout into a failure that carries the
 * worker thread's stack. Another builds, intercepts and resumes a coroutine continuation, failing
 * the completion job if startup throws. The analytics helper copies selected message extras into a
 * new Bundle and hands it to the Firebase analytics connector, but only when a default FirebaseApp
 * exists. The last helpers forward tinting to DrawableTints and test an intent's extras for
 * google.c.a.e equal to "1".
 */
package app.messaging.util

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import androidx.datastore.preferences.protobuf.l1_2
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.connector.AnalyticsConnector
import coroutinestart.ContinuationFactory
import dispatch.CancellableDispatch
import executors.BackgroundExecutors
import functions.Action
import functions.SuspendBlock
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import job.CoroutineJob
import notifications.NotificationBundles
import tasks.ThreadCapturingCallable
import timeout.BlockingTimeoutException
import timeout.TimeoutGuard
import tint.DrawableTints

abstract class MessagingUtils {
    abstract fun setVisible(value: Boolean)

    companion object {
        /**
         * Runs [block] on a background executor and waits at most [timeoutMillis];
         * on timeout the failure carries the stack of the blocked thread.
         */
        @JvmStatic
        fun awaitWithTimeout(timeoutMillis: Long, block: Action): Result<Any?> {
            // Set only on timeout; stays null when no thread was captured or the thread reported
            // no stack.
            var list: List<StackTraceElement>? = null
            val threadReference = AtomicReference<Thread?>(null)
            // Null counts as false, so l1_2.e is called only when the flag is explicitly true.
            val blockingCall = TimeoutGuard.insideBlockingCall.get() as Boolean?
            if (blockingCall ?: false) {
                l1_2.e(IllegalStateException())
            }
            // Submission itself may throw, for example when the executor rejects the task; that
            // failure is returned at the end without waiting.
            val submitted: Result<Future<*>> = runCatching {
                BackgroundExecutors.executor.submit(ThreadCapturingCallable(1, threadReference, block))
            }
            val error = submitted.exceptionOrNull()
            if (error == null) {
                val future = submitted.getOrThrow()
                // With timeoutMillis 500, a block still running after 500 ms yields
                // TimeoutException, while an exception thrown by the block arrives wrapped in
                // ExecutionException.
                var result: Result<Any?> = runCatching { future.get(timeoutMillis, TimeUnit.MILLISECONDS) }
                val failure = result.exceptionOrNull()
                if (failure != null) {
                    result = runCatching {
                        // Any failure other than a timeout is rethrown unchanged, so the result
                        // keeps it as it was.
                        if (failure !is TimeoutException) {
                            throw failure
                        }
                        // threadReference is only ever handed to the callable; if it is still null
                        // here, the timeout failure carries a null stack list.
                        val thread = threadReference.get()
                        if (thread != null) {
                            val stackTrace = thread.stackTrace
                            if (stackTrace != null) {
                                list = stackTrace.toList()
                            }
                        }
                        // Always throws, so a timeout ends as a BlockingTimeoutException carrying
                        // the original TimeoutException and the captured frames.
                        throw BlockingTimeoutException(failure, list)
                    }
                }
                // Every failure, timeout or not, cancels the future with interruption; an error
                // from cancel is swallowed so the original failure is what gets returned.
                if (result.exceptionOrNull() != null) {
                    runCatching { future.cancel(true) }
                }
                return result
            }
            return Result.failure(error)
        }

        // Resumes the intercepted continuation with Unit; if creating, intercepting or resuming
        // throws, completion is resumed with that failure first and the error is still rethrown to
        // the caller.
        @JvmStatic
        fun invokeAndResume(block: SuspendBlock, receiver: CoroutineJob, completion: CoroutineJob) {
            try {
                val continuation = ContinuationFactory.intercept(ContinuationFactory.create(block, receiver, completion))
                CancellableDispatch.resumeCancellable(Unit, continuation)
                return
            } catch (e: Throwable) {
                completion.resumeWith(Result.failure<Any?>(e))
                throw e
            }
        }

        // Sends one "fcm" event named by value; returns early without logging anything to
        // analytics when no default FirebaseApp exists.
        @JvmStatic
        fun logEventToAnalytics(extras: Bundle?, value: String) {
            try {
                FirebaseApp.getInstance()
            } catch (e: IllegalStateException) {

                Log.e("FirebaseMessaging", "Default FirebaseApp has not been initialized. Skip logging event to GA.")
                return
            }
            // Null extras are read as an empty Bundle, so every optional key below is skipped.
            val g: Bundle = extras ?: Bundle()
            val bundle = Bundle()
            // c_id and c_l are copied even when empty, while m_l and m_c below are copied only
            // when non-empty.
            val string: String? = g.getString("google.c.a.c_id")
            if (string != null) {
                bundle.putString("_nmid", string)
            }
            val string2 = g.getString("google.c.a.c_l")
            if (string2 != null) {
                bundle.putString("_nmn", string2)
            }
            val string3 = g.getString("google.c.a.m_l")
            if (!TextUtils.isEmpty(string3)) {
                bundle.putString("label", string3)
            }
            val string4 = g.getString("google.c.a.m_c")
            if (!TextUtils.isEmpty(string4)) {
                bundle.putString("message_channel", string4)
            }
            // Only topic senders are kept: "/topics/news" is copied to _nt, while any other sender
            // or a missing value adds nothing.
            var string5 = g.getString("from")
            if (string5 == null || !string5.startsWith("/topics/")) {
                string5 = null
            }
            if (string5 != null) {
                bundle.putString("_nt", string5)
            }
            // Must parse as Int: "1700" becomes _nmt 1700, while "abc" or a number outside Int
            // range only logs a warning and the key is skipped.
            val string6 = g.getString("google.c.a.ts")
            if (string6 != null) {
                try {
                    val d = string6.toInt()
                    bundle.putInt("_nmt", d)
                } catch (e2: NumberFormatException) {
                    Log.w("FirebaseMessaging", "Error while parsing timestamp in GCM event", e2)

                }

            }
            // Read only when the key is present, then parsed the same way into _ndt.
            var string7: String? = null
            if (g.containsKey("google.c.a.udt")) {
                string7 = g.getString("google.c.a.udt")
            }
            if (string7 != null) {
                try {
                    val d2 = string7.toInt()
                    bundle.putInt("_ndt", d2)
                } catch (e3: NumberFormatException) {
                    Log.w("FirebaseMessaging", "Error while parsing use_device_time in GCM event", e3)
                }

            }
            val scionEvent = if (NotificationBundles.isNotification(g)) "display" else "data"
            // The display/data label goes into _nmc only for the _nr and _nf events.
            if ("_nr" == value || "_nf" == value) {
                bundle.putString("_nmc", scionEvent)
            }
            // Level 3 is Log.DEBUG, so the payload is printed only when debug logging is enabled
            // for this tag.
            if (Log.isLoggable("FirebaseMessaging", 3)) {
                Log.d("FirebaseMessaging", "Logging to scion event=$value scionPayload=$bundle")
            }
            // Looked up on every call; when no connector is registered, the event is dropped with
            // a warning.
            val f =
                FirebaseApp.getInstance().get(AnalyticsConnector::class.java)
            if (f != null) {
                f.logEvent("fcm", value, bundle)
            } else {
                Log.w("FirebaseMessaging", "Unable to log event: analytics library is missing")
            }
        }

        @JvmStatic
        fun setTint(wrappedDrawable: Drawable, currentTextColor: Int) = DrawableTints.setTint(wrappedDrawable, currentTextColor)

        @JvmStatic
        fun isMessagingIntent(intent: Intent?): Boolean {
            // Direct-boot deliveries are never treated as messaging intents.
            if (intent != null && "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT" != intent.action) {
                // Missing extras give false rather than throwing.
                val extras = intent.extras ?: return false
                val string = extras.getString("google.c.a.e")
                // Only the exact string "1" counts; a missing key or any other value gives false.
                return "1" == string
            }
            return false
        }
    }

    abstract fun getTag(): String

    abstract fun getLaunchIntent(): Intent?

    abstract fun setActive(value: Boolean)

    abstract fun applyFilters(filters: Array<InputFilter>): Array<InputFilter>
}

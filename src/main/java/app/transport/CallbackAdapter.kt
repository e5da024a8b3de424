/*
 * Adapts one stored target object to many callback interfaces. Each override casts target to the
 * type its callback needs and forwards the call, while kind picks the branch when one interface
 * serves several target types. sendRequest posts a gzip-compressed JSON payload over
 * HttpURLConnection and maps network, encoding and HTTP outcomes to a TransportResponse. Both
 * fields are read-only, and a wrong pairing of kind and target only surfaces as a
 * ClassCastException when the callback fires.
 */
package app.transport

import android.content.Intent
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import app.binding.TextBindingListener
import app.cct.TransportBackend
import app.cct.TransportResponse
import app.cct.model.RequestPayload
import app.cct.model.ResponsePayload
import app.encoders.RequestEncodingException
import app.encoding.JsonEncoderConfig
import app.encoding.JsonEncoderContext
import app.functions.Action
import app.log.MapExtensions
import app.messaging.MessageRequest
import app.messaging.MessagingIntents
import app.messaging.TopicSync
import app.model.KeyValuePair
import app.model.ProfileSurveyItem
import com.google.android.play.core.review.ReviewInfo as ReviewDetails
import com.google.android.play.core.review.ReviewException as ReviewError
import app.rx.EmittingChangeCallback
import app.rx.RemoveCallbackCancellable
import app.survey.FoldFunction
import app.survey.HomeViewModel
import app.survey.InvitesCombiner
import app.survey.MainViewModel
import app.survey.ActionHandler as MyAccountsFragment
import app.survey.ResultHandler2
import app.survey.ActionHandler as ValueHandler
import app.tasks.PendingTask
import app.tasks.TaskCompleteListener
import app.tasks.TaskContinuation
import app.tasks.TaskFailureListener
import app.tasks.TaskSuccessListener
import app.work.TaskSupplier
import app.cct.HttpRequest
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.kochava.core.profile.internal.c_2
import com.kochava.tracker.Tracker
import com.kochava.tracker.job.internal.JobParams
import com.kochava.tracker.payload.internal.JobBackFillPayloads
import com.kochava.tracker.payload.internal.PayloadApi
import com.kochava.tracker.payload.internal.PayloadQueueUpdateListener
import com.kochava.tracker.profile.internal.ProfileApi
import com.fenlevio.core.utils.BindingUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CountDownLatch
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * target must match the cast made by whichever method is called. kind is read only by the methods
 * that branch on it, so sendRequest, for example, needs only a TransportBackend target.
 */
class CallbackAdapter(@JvmField val target: Any, @JvmField val kind: Int) :
    TaskFailureListener,
    TextBindingListener,
    TaskSuccessListener,
    TaskCompleteListener,
    TaskContinuation, Function3<Any, Any, Any, Any>,
    PayloadQueueUpdateListener, c_2,
    ObservableOnSubscribe<Any?>, BiFunction<Any, Any, Any> {
    override fun bindText(tv: TextView, text: String): Boolean = BindingUtils.bindText(target as LinearLayout, tv, text)

    /**
     * Encodes request.requestBody with the backend's JSON encoder settings. It turns the reply
     * into a status, an optional redirect URL and a wait time in milliseconds, which is 0 unless a
     * 200 body supplies one.
     */
    @Throws(IOException::class)
    fun sendRequest(request: HttpRequest): TransportResponse {
        val b2: TransportBackend = target as TransportBackend
        val url: URL = request.url
        if (Log.isLoggable("TRuntime." + "CctTransportBackend", Log.INFO))
            Log.i("TRuntime." + "CctTransportBackend", String.format("Making request to: %s", url))

        val urlConnection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend; both are in milliseconds.
        urlConnection.connectTimeout = 30000
        urlConnection.readTimeout = b2.readTimeout

        urlConnection.doOutput = true
        // Redirects are not followed, so the status and Location header can be handed back to the
        // caller instead.
        urlConnection.instanceFollowRedirects = false
        urlConnection.requestMethod = "POST"
        urlConnection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/")
        urlConnection.setRequestProperty("Content-Encoding", "gzip")
        urlConnection.setRequestProperty("Content-Type", "application/json")
        urlConnection.setRequestProperty("Accept-Encoding", "gzip")

        val apiKey = request.apiKey
        if (apiKey != null) {
            urlConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }

        try {
            // The writer is flushed into the gzip stream before the GZIPOutputStream use block
            // closes it and writes the gzip trailer, and only then does the connection stream
            // close. Without the flush, buffered JSON would stay unsent.
            urlConnection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream: GZIPOutputStream ->
                    val schema = b2.encoder
                    val requestData = request.requestBody as RequestPayload
                    val writer = BufferedWriter(OutputStreamWriter(gzipOutputStream))
                    val config = schema.config as JsonEncoderConfig
                    val jsonWriter = JsonEncoderContext(
                        writer,
                        config.objectEncoders,
                        config.valueEncoders,
                        config.fallbackEncoder,
                        config.ignoreNullValues
                    )
                    jsonWriter.encode(requestData)
                    jsonWriter.finish()
                    jsonWriter.writer.flush()
                }
            }
        } catch (e: ConnectException) {
            // ConnectException and UnknownHostException are IOException subclasses, so their
            // catches must stay above the IOException one. If moved below it, they would be
            // reported as 400 instead of 500.
            MapExtensions.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return TransportResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            MapExtensions.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return TransportResponse(500, null, 0L)
        } catch (e: RequestEncodingException) {
            MapExtensions.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return TransportResponse(400, null, 0L)
        } catch (e: IOException) {
            MapExtensions.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return TransportResponse(400, null, 0L)
        }

        // Reading the status lies outside the try, so an IOException here escapes to the caller
        // instead of becoming 400 or 500.
        val responseCode = urlConnection.responseCode
        if (Log.isLoggable("TRuntime." + "CctTransportBackend", Log.INFO))
            Log.i("TRuntime." + "CctTransportBackend", String.format("Status Code: %d", responseCode))
        MapExtensions.logDebug("CctTransportBackend", "Content-Type: %s", urlConnection.getHeaderField("Content-Type"))
        MapExtensions.logDebug(
            "CctTransportBackend",
            "Content-Encoding: %s",
            urlConnection.getHeaderField("Content-Encoding")
        )

        // For 301, 302 or 307, the Location header becomes the redirect URL, and other non-200
        // codes keep only the status. For example, a 503 yields TransportResponse(503, null, 0).
        return if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val redirect = urlConnection.getHeaderField("Location")
            TransportResponse(responseCode, URL(redirect), 0L)
        } else if (responseCode != 200) {
            TransportResponse(responseCode, null, 0L)
        } else {
            val inputStream = urlConnection.inputStream
            // The body is decompressed only when the server labels it gzip. Either way the wait
            // time comes from ResponsePayload.parse, and both streams close after parsing.
            inputStream.use {
                (if ("gzip" == urlConnection.getHeaderField("Content-Encoding"))
                    GZIPInputStream(inputStream)
                else
                    inputStream).use { gzipInputStream ->
                    val waitMillis =
                        ResponsePayload.parse(BufferedReader(InputStreamReader(gzipInputStream))).waitMillis
                    TransportResponse(responseCode, null, waitMillis)
                }
            }
        }
    }

    override fun onComplete(task: PendingTask) {
        // kind 12 expects a HomeViewModel and, on success, pushes a ResultHandler2 wrapping the
        // ReviewDetails result onto its events stream. kind 28 hands the Intent target to
        // MessagingIntents.process. Every other kind completes the MessageRequest result source
        // with null, whether the task succeeded or not.
        when(kind) {
            12 -> {
                task.apply {
                    target as HomeViewModel
                    if (task.isSuccessful()) {
                        val it = task.getResult() as ReviewDetails
                        target.events.onNext(ResultHandler2(4, it, target))

                    } else {
                        val exception: ReviewError = task.getException() as ReviewError
                        val errorCode: Int = exception.status.statusCode
                    }
                }
            }
            28 -> MessagingIntents.process(target as Intent)
            else -> {
                target as MessageRequest
                target.resultSource.setResult(null)
            }
        }
    }

    override fun onFailure(exception: Exception) {
        // Only kind 17 reacts to a failure, by running the target action; the exception is not
        // passed on.
        if (kind == 17) {
            target as Action
            target.invoke()
        } else {
            target as MainViewModel
        }
    }

    override fun apply(t1: Any, t2: Any): Any {
        // Every kind takes the same path, and the fold result must be a KeyValuePair or the cast
        // throws ClassCastException.
        when(kind) {
            10, 13, 14, 15, 19 -> {
                return (target as FoldFunction).invoke(t1, t2) as KeyValuePair
            }
            else -> {
                return (target as FoldFunction).invoke(t1, t2) as KeyValuePair
            }
        }
    }

    override fun apply(t1: Any, t2: Any, t3: Any): Any {
        // Both branches combine the three lists through the InvitesCombiner and require a
        // ProfileSurveyItem back.
        when(kind) {
            11 -> {
                return (target as InvitesCombiner).invoke(t1 as List<*>, t2 as List<*>, t3 as List<*>) as ProfileSurveyItem
            }
            else -> {
                return (target as InvitesCombiner).invoke(t1 as List<*>, t2 as List<*>, t3 as List<*>) as ProfileSurveyItem
            }
        }
    }

    override fun updateQueueItem(payloadQueue: PayloadApi): PayloadApi? {
        return JobBackFillPayloads.n((target as JobParams), payloadQueue)
    }

    override fun subscribe(emitter: ObservableEmitter<Any?>) {
        // kind 3 watches an ObservableField, 4 an ObservableInt, and any other kind an
        // ObservableBoolean. Each branch passes the same number to the callback and the
        // cancellable. RxJava runs the registered cancellable when the subscriber disposes or the
        // emitter terminates.
        when(kind) {
            3 -> {
                target as ObservableField<*>
                val callback = EmittingChangeCallback(target, emitter, 0)
                target.addOnPropertyChangedCallback(callback)
                emitter.setCancellable(RemoveCallbackCancellable(target, callback, 0))
            }
            4 -> {
                target as ObservableInt
                val callback = EmittingChangeCallback(target, emitter, 1)
                target.addOnPropertyChangedCallback(callback)
                emitter.setCancellable(RemoveCallbackCancellable(target, callback, 1))
            }
            else -> {
                target as ObservableBoolean
                val callback = EmittingChangeCallback(target, emitter, 2)
                target.addOnPropertyChangedCallback(callback)
                emitter.setCancellable(RemoveCallbackCancellable(target, callback, 2))
            }
        }
    }

    override fun onProfileLoaded() {
        Tracker.b((target as ProfileApi))
    }

    override fun runTask(task: PendingTask): Any? {
        // kind 7 counts down a latch so a waiting thread can proceed, and returns null. kind 8
        // returns the supplier's task, failing with ClassCastException if it is not a PendingTask.
        // Any other kind runs the Runnable on the calling thread and returns an already completed
        // task with a null result.
        when(kind) {
            7 -> {
                target as CountDownLatch
                target.countDown()
                return null
            }
            8 -> {
                target as TaskSupplier
                return target.call() as PendingTask
            }
            else -> {
                target as Runnable
                target.run()
                return Tasks.forResult(null)
            }
        }
    }

    override fun onSuccess(p0: Any?) {
        // kinds 16, 21 and 23 pass the result to the same ActionHandler type, imported under two
        // aliases. All other kinds expect a FirebaseMessaging target and a TopicSync result.
        when (kind) {
            16 -> (target as MyAccountsFragment).invoke(p0)
            21, 23 -> (target as ValueHandler).invoke(p0)
            else -> {
                target as FirebaseMessaging
                val token = p0 as TopicSync
                // A sync is scheduled with no delay only when target.e.e() holds, the queue has a
                // head element, and syncRunning is false. That flag is read while holding the
                // token's monitor, and despite its name, tokenIsBlank stores it.
                if (target.e.e() && token.queue.peek() != null) {
                    var tokenIsBlank: Boolean
                    synchronized(token) {
                        tokenIsBlank = token.syncRunning
                    }
                    if (!tokenIsBlank) {
                        token.schedule(0L)
                    }
                }
            }
        }
    }
}

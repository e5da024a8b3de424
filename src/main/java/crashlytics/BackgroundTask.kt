/*
 * Runs one of four unrelated jobs chosen by type_id on whatever thread executes this Runnable: it
 * writes per-session user and rollout files, hands an event to a named transport backend and
 * schedules it, forwards to RequestDispatcher.dispatch, or finishes a login step from an AppAuth
 * result. The four constructor arguments are untyped and are cast inside each branch. Callers must
 * therefore pass objects that match the chosen type_id, or run throws ClassCastException. Any
 * type_id other than 0, 1 or 2 takes the login branch.
 */
package crashlytics

import android.util.Log
import com.alvatix.isay.R
import com.fenlevio.core.ui.activities.LoginActivity
import app.encoding.DataMatrixEncoder
import requests.PendingRequest
import requests.RequestDispatcher
import requests.RequestOptions
import results.ResultCallback
import app.survey.LoginViewModel
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationServiceConfiguration
import app.survey.ScreenAction
import threads.ScheduledTask
import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.concurrent.atomic.AtomicMarkableReference

/**
 * Runs one of several deferred tasks; [type_id] selects which one and how the
 * four arguments are interpreted.
 */
class BackgroundTask(
    val owner: Any?,
    val session: Any?,
    val data: Any?,
    val list: Any?,
    val type_id: Int
) : Runnable {
    override fun run() {
        // In branch 0, session is the session id, data is the event map and list is the rollout
        // entries. owner supplies the store through self.b and an AtomicMarkableReference through
        // self.g.
        if (type_id == 0) {
            val self = owner as ha.c_2
            val sessionId = session as String?
            val eventMetadata = data as MutableMap<String?, String?>
            val userId = list as MutableList<String?>
            val metadataStore = self.b as da.h_2
            val userIdReference = self.g as AtomicMarkableReference<*>

            // The user-data file is written only when the reference holds a value; a null
            // reference leaves any earlier file alone.
            if (userIdReference.reference != null) {
                val userMetaData = userIdReference.reference as String?
                val dest = metadataStore.a.f(sessionId, "user-data")
                // It is declared outside the try so the finally block can pass it to ba.f_2.b; it
                // is still null there if opening the stream threw.
                var writer: BufferedWriter? = null
                try {
                    // The object from da.g_2 gets a single userId entry, and its toString() text
                    // becomes the whole file content.
                    val userDataString = da.g_2().apply {
                        put("userId", userMetaData)
                    }.toString()
                    // The charset comes from da.h_2.b, and FileOutputStream truncates any earlier
                    // content of dest.
                    writer = BufferedWriter(
                        OutputStreamWriter(FileOutputStream(dest), da.h_2.b)
                    )
                    writer.write(userDataString)
                    writer.flush()
                } catch (e: Exception) {
                    // The failure is logged and swallowed, so the event metadata and rollout steps
                    // below still run.
                    Log.w("FirebaseCrashlytics", "Error serializing user metadata.", e)
                } finally {
                    ba.f_2.b(writer, "Failed to close user metadata file.")
                }
            }

            // The event map is passed to metadataStore.h only when it is non-empty.
            if (eventMetadata.isNotEmpty()) {
                metadataStore.h(sessionId, eventMetadata, false)
            }

            if (userId.isNotEmpty()) {
                val rolloutsStateFile = metadataStore.a.f(sessionId, "rollouts-state")
                if (userId.isEmpty()) {
                    da.h_2.g(rolloutsStateFile, "Rollout state is empty for session: $sessionId")
                } else {
                    var writer: BufferedWriter? = null
                    try {
                        val rolloutsStateString = da.h_2.e(userId)
                        writer = BufferedWriter(
                            OutputStreamWriter(FileOutputStream(rolloutsStateFile), da.h_2.b)
                        )
                        writer.write(rolloutsStateString)
                        writer.flush()
                    } catch (e: Exception) {
                        Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", e)
                        // After a failed write the rollouts file is also passed to da.h_2.f,
                        // whereas the user-data path only logs.
                        da.h_2.f(rolloutsStateFile)
                    } finally {
                        ba.f_2.b(writer, "Failed to close rollouts state file.")
                    }
                }
            }
        } else if (type_id == 1) {
            // In branch 1, owner is the scheduler and session is the job, whose field a names the
            // backend. data is the listener and list is the nullable event.
            val self = owner as i6.a_2
            val job = session as d6.i_2
            val backendName = job.a
            val listener = data as a6.e_2
            val event = list as d6.h_2?
            val logger = i6.a_2.f
            try {
                val backend = self.c.a(backendName)
                // An unregistered backend name is reported to the listener as an
                // IllegalArgumentException, not thrown.
                if (backend == null) {
                    val msg = "Transport backend '$backendName' is not registered"
                    logger.warning(msg)
                    listener.c(IllegalArgumentException(msg))
                } else {
                    // The value returned by the backend, not the original event, is what gets
                    // scheduled.
                    val decorated: d6.h_2 = (backend as b6.c_2).a(event)
                    val executor = self.e
                    val task = ScheduledTask(2, self, job, decorated)
                    executor as k6.j_2
                    executor.p(task)
                    // Success is signalled as soon as executor.p returns.
                    listener.c(null)
                }
            } catch (ex: Exception) {
                // Any exception in the lookup, the casts or the scheduling is logged and passed to
                // the listener instead of escaping run.
                logger.warning("Error scheduling event ${ex.message}")
                listener.c(ex)
            }
        } else if (type_id == 2) {
            // Branch 2 forwards all four arguments unchanged, and possibly null, to
            // RequestDispatcher.dispatch.
            RequestDispatcher.dispatch(
                owner as RequestDispatcher?,
                session as PendingRequest?,
                data as RequestOptions?,
                list as ResultCallback?
            )
        } else {
            // In the default branch, owner is the nullable AuthorizationException and session is
            // the LoginActivity. data is the service configuration and list is the success
            // callback.
            val e = owner as AuthorizationException?
            val self = session as LoginActivity
            val cfg = data as AuthorizationServiceConfiguration?
            val onSuccess = list as ScreenAction?
            if (e != null) {
                DataMatrixEncoder.resetAll()
                // kikapcsoljuk a loadert
                val loginViewModel = (self.screenViewModel as? LoginViewModel)
                loginViewModel?.loading?.set(false)
                // kiírjuk a hibát
                self.showErrorSnackbar(self.resourceModel.getString(R.string.general_error_label_general_title))
            } else if (cfg == null) {
                DataMatrixEncoder.releaseAll()
                // kikapcsoljuk a loadert
                val loginViewModel = (self.screenViewModel as? LoginViewModel)
                loginViewModel?.loading?.set(false)
                // kiírjuk a hibát
                self.showErrorSnackbar(self.resourceModel.getString(R.string.general_error_label_general_title))
            } else {
                // The stored state is replaced first, then buildAuthRequest runs, then onSuccess.
                val state = AuthState(cfg)
                self.authStateManager.replace(state)

                self.buildAuthRequest()

                // A null onSuccess throws NullPointerException here, after the auth state has
                // already been replaced.
                onSuccess!!.invoke()
            }
        }
    }
}

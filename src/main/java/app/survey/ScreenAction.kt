package app.survey

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import app.events.AnalyticsTracker
import com.alvatix.isay.R
import com.onesignal.OneSignal
import com.fenlevio.core.ui.activities.FragmentContainerActivity
import com.fenlevio.core.ui.activities.LoginActivity
import com.fenlevio.core.ui.activities.MainActivity
import com.fenlevio.core.ui.activities.SurveyActivity
import kotlinx.coroutines.launch
import net.openid.appauth.AuthorizationManagementActivity
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

// kind selects which callback of the target this instance runs
class ScreenAction(@JvmField val target: Any, @JvmField val kind: Int): () -> Any {
    /**
     * Any kind not listed here runs the SurveyActivity close branch, and a target of the wrong
     * type throws ClassCastException.
     */
    override fun invoke(): Any = when(kind) {
        4 -> (target as Array<*>).iterator()
        5 -> (target as Iterable<*>).iterator()
        8 -> (target as MainActivity).run {
            AnalyticsTracker.getInstance().track("logout")
            // Resets the stored login state so a later start does not treat the user as signed in.
            // The login time goes back to 0.
            sharedPreferences.edit {
                putBoolean("fluzo", false)
                putString("fluzo_user_id", null)
                putLong("loginTimeInMillis", 0L)
                putBoolean("post_notifications_not_declined_already", true)
            }
            // The push cleanup runs before OneSignal.logout, so clearing, opting out and removing
            // the panel_id tag apply to the user who is still logged in.
            OneSignal.getNotifications().clearAllNotifications()
            OneSignal.getUser().pushSubscription.optOut()
            OneSignal.getUser().removeTags(listOf("panel_id"))
            OneSignal.logout()
            // With no view model bound, the server logout is skipped, but the local state above is
            // already cleared.
            binding.model?.let { viewModel ->
                viewModel.viewModelScope.launch { viewModel.logout() }
            }
            Unit
        }
        7 -> (target as LoginActivity).run {
            // builds the custom tab intent and starts the authorization flow
            val serviceWrapper = authService!!
            val authRequestUri = authRequest.get().d()
            // A disposed service fails fast with IllegalStateException before its holder is
            // touched.
            if (serviceWrapper.a) {
                throw IllegalStateException("Service has been disposed and rendered inoperable")
            }

            val holder = serviceWrapper.d as eb.r
            val latch = holder.c as CountDownLatch
            // wait for connection
            try {
                // Waits at most one second for the browser connection. After a timeout or an
                // interrupt the flow goes on with whatever client is present, possibly none, so
                // the browser still opens without a session.
                latch.await(1L, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {
                dg.a_2.d().e(4, null, "Interrupted while waiting for browser connection")
                latch.countDown()
            }

            val client = (holder.b as AtomicReference<*>).get() as t.b_2?
            val session: b5.m_2?
            if (client != null) {
                session = client.b()
                if (session != null) {
                    session.t(authRequestUri, Collections.emptyList())
                } else {
                    dg.a_2.d().e(5, null, "Failed to create custom tabs session through custom tabs client")
                }
            } else {
                session = null
            }

            val browserIntent = Intent("android.intent.action.VIEW")

            // With a session, the intent is pinned to that session's browser package and carries
            // its binder.
            if (session != null) {
                browserIntent.setPackage((session.d as ComponentName).packageName)
                val sessionBinder = session.c as t.a_2
                browserIntent.putExtras(Bundle().apply {
                    putBinder("android.support.customtabs.extra.SESSION", sessionBinder)
                })
            }

            // The session key is always added, holding null when there is no session. Under the
            // Custom Tabs protocol, the key being present is what marks the intent as a custom tab
            // request.
            if (!browserIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
                browserIntent.putExtras(
                    Bundle().apply {
                        putBinder("android.support.customtabs.extra.SESSION", null)
                    }
                )
            }

            browserIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
            browserIntent.putExtras(Bundle())
            browserIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)

            // Stored so that the launch step below reads back the same intent.
            pendingServiceConfig.set(t.c_2(browserIntent))

            val service = authService!!
            val request = authRequest.get()
            val customTabsIntent = pendingServiceConfig.get()
            if (service.a) {
                throw IllegalStateException("Service has been disposed and rendered inoperable")
            }
            // With no browser the flow cannot start, and ActivityNotFoundException goes to the
            // caller.
            val browser = service.e as bg.a_2? ?: throw ActivityNotFoundException()
            val useCustomTab = browser.d
            val uri = request.d()
            // Either intent is given the chosen browser's package and the request URI as data.
            val authIntent = if (useCustomTab) customTabsIntent.a else Intent("android.intent.action.VIEW")
            authIntent.setPackage(browser.a)
            authIntent.data = uri
            dg.a_2.a("Using %s as browser for auth, custom tab = %s", authIntent.`package`, useCustomTab.toString())

            // The request is completed and cancelled with null intents, so the outcome returns to
            // this activity's onActivityResult under request code 15123.
            val managementIntent = Intent(service.b as LoginActivity, AuthorizationManagementActivity::class.java)
            managementIntent.putExtra("authIntent", authIntent)
            managementIntent.putExtra("authRequest", request.a())
            managementIntent.putExtra("authRequestType", "authorization")
            managementIntent.putExtra("completeIntent", null as Parcelable?)
            managementIntent.putExtra("cancelIntent", null as Parcelable?)
            startActivityForResult(managementIntent, 15123)
            Unit
        }
        0 -> (target as AccountViewModel).run {
            // With an exit survey URL, deletion goes through the web view. Without one, the
            // account is deleted directly and the token is marked invalid on success.
            if(authModel.getUser().exitSurveyUrl != null) {
                // A URL with no query gains "?isApp=1&as=18&token=…". Any parameters already in
                // the URL are kept, and the token is encoded.
                val url = Uri.parse(authModel.getUser().exitSurveyUrl!!).buildUpon()
                    .appendQueryParameter("isApp", "1")
                    .appendQueryParameter("as", "18")
                    .appendQueryParameter("token", authTokenManager.token)
                    .build()

                parent?.navigate("talkonline://screen/web_view_screen", mapOf(
                    "url" to url.toString(),
                    "type" to "delete",
                    "toolbar_title" to resourceModel.getString(R.string.profile_account_delete)))
            }
            else {
                // The delete runs on ioScheduler and its result arrives on mainScheduler. A
                // failure is only printed and leaves the session as it is.
                disposables.add(authModel.deleteAccount()
                    .subscribeOn(ioScheduler).observeOn(mainScheduler)
                    .subscribe({
                        parent?.tokenInvalid(true)
                    }, { it.printStackTrace() }))
            }
            Unit
        }
        1 -> (target as TokenLoginViewModel).run {
            // loginToken must be non-null here, or this throws before subscribing.
            disposables.add(authenticationModel.login(loginToken!!, null)
                .subscribeOn(ioScheduler).observeOn(mainScheduler)
                .subscribe({
                    loginToken?.let { nav(it) }
                }, { handleError(it) }))
            Unit
        }
        2 -> (target as MainViewModel).run {
            observeAuthState().a()
            Unit
        }
        // Kind 3 returns the target unchanged.
        3 -> target
        6 -> (target as FragmentContainerActivity).run {
            // Only the exact string "true" reopens MainActivity first. A missing extra or any
            // other value just finishes.
            if(intent.extras?.getString("popToHome") == "true") {
                val mainWebActivity = Intent(this, MainActivity::class.java)
                startActivity(mainWebActivity)
                finish()
            }
            else {
                finish()
            }
            Unit
        }
        else -> {
            (target as SurveyActivity).handleClose()
            Unit
        }
    }
}

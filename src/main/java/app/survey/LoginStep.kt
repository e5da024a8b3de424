/*
 * Runs each stage of the login screen as one callable, where the step number picks the branch and
 * fixes what the invoke argument must be. Error steps take a Throwable, step 8 takes a User, step
 * 0 takes a ClientConfig, and the UI steps take an ActionPerformer that is cast to BaseActivity.
 * Branches report back by emitting follow-up LoginStep objects or actions on viewModel.events:
 * step 1 leads to steps 3 to 7, step 8 to step 12 or 14, and step 11 to step 13. Shared state
 * lives in the view model: the login method, placeholder and error texts, the NetID visibility,
 * the navigation flags, the auth token, the loading flag and the disposables.
 */
package app.survey

import android.net.Uri
import android.os.Build
import android.view.View
import app.data.AuthRepository
import app.flow.CallbackFunction
import app.flow.LoginMethod
import app.action.ActionPerformer
import app.logging.Logger2
import app.network.RetrofitException
import app.ui.BaseActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.alvatix.isay.R
import com.fenlevio.core.entity.api.ErrorResponse
import com.fenlevio.core.entity.api.datawrapper.LoginResponseData
import com.fenlevio.core.entity.api.responses.ClientConfigResponse
import com.fenlevio.core.entity.api.responses.MeResponse
import com.fenlevio.core.entity.domain.User
import java.io.EOFException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NoRouteToHostException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import core.CoreApplication

/**
 * The step value chooses one branch of invoke. Passing an argument of the wrong type for that step
 * fails at the first cast with a ClassCastException.
 */
class LoginStep(val viewModel: LoginViewModel, val step: Int) : (Any?) -> Unit {

    override fun invoke(view: Any?) {
        when (step) {
            // Step 1 emits this step when the failure's cause is an UnknownHostException, so a
            // missing host gets a modal dialog rather than a snackbar.
            3 -> {
                val view = view as ActionPerformer
                (view as BaseActivity).showOkDialog(viewModel.resourceModel.getString(R.string.general_error_label_general_title), viewModel.resourceModel.getString(R.string.general_error_label_no_network_connection))
            }
            4 -> {
                val view = view as ActionPerformer
                (view as BaseActivity).showErrorSnackbar(viewModel.resourceModel.getString(R.string.general_error_label_general))
            }
            // The error is cast but not otherwise used. The screen is reset to email-only login,
            // with the email placeholder and the no-account text.
            9 -> {
                val error = view as Throwable
                viewModel.loginMethod = LoginMethod.Email
                viewModel.placeholderEmail.set(viewModel.resourceModel.getStringByKey("login_placeholder_email"))
                viewModel.errorMessage.set(viewModel.resourceModel.getStringByKey("login_label_noaccount_email"))
            }
            // The loading flag is cleared before the body is parsed. If the argument is not a
            // RetrofitException the cast throws, and parseBody may yield null, which is passed on
            // to ResultHandler2 unchanged.
            10 -> {
                val error = view as Throwable
                viewModel.loading.set(false)
                val response = (error as RetrofitException).parseBody(MeResponse::class.java) as MeResponse?
                viewModel.events.onNext(ResultHandler2(10, response, viewModel))
            }
            // Steps 4, 5, 6 and 7 show the same generic snackbar. They differ only in which branch
            // of step 1 emitted them: 4 for an unparsable HTTP body, 5 for UNEXPECTED, 6 for any
            // other kind and 7 for a failure that is not a RetrofitException.
            5 -> {
                val view = view as ActionPerformer
                (view as BaseActivity).showErrorSnackbar(viewModel.resourceModel.getString(R.string.general_error_label_general))
            }
            7 -> {
                val view = view as ActionPerformer
                (view as BaseActivity).showErrorSnackbar(viewModel.resourceModel.getString(R.string.general_error_label_general))
            }
            6 -> {
                val view = view as ActionPerformer
                (view as BaseActivity).showErrorSnackbar(viewModel.resourceModel.getString(R.string.general_error_label_general))
            }
            // Step 8 emits this step after clearing the token of a user whose confirmed_at is
            // null.
            12 -> {
                val view = view as ActionPerformer
                (view as BaseActivity).showErrorSnackbar(viewModel.resourceModel.getString(R.string.login_alert_email_not_validated))
            }
            2 -> {
                val view = view as ActionPerformer
                (view as BaseActivity).showErrorSnackbar(viewModel.resourceModel.getString(R.string.login_alert_username_is_invalid))
            }
            8 -> {
                // The success path runs in a fixed order: clear loading, request push routing,
                // apply the locale, apply the ISO code, save the panel, then route on
                // confirmation. The user must not be null, because it is force-unwrapped before
                // routing and, when the push flag is on, before anything else.
                val user = view as User?
                viewModel.loading.set(false)
                val eventsActionHandler = viewModel.events
                // The flag defaults to true when the resource is absent, so push routing is
                // emitted unless it is disabled explicitly.
                if (viewModel.resourceModel.getBoolean(R.bool.is_onesignal_enabled, true)) {
                    eventsActionHandler.onNext(PushAndRouteActions(user!!, 1))
                }
                // The language is set locally first, then the same code is emitted as an
                // ActorMessageAction of kind 7. With no panel, locale or code, both steps are
                // skipped.
                user?.panel?.locale?.code?.let { localeCode ->
                    val message = "User Locale Code: $localeCode"
                    Logger2.logInfo()
                    viewModel.resourceModel.setLanguage(localeCode)
                    viewModel.events.onNext(ActorMessageAction(localeCode, 7))
                }
                user?.panel?.locale?.code_iso639_1?.let { localeCodeFor639 ->
                    val message = "User ISO Locale Code: $localeCodeFor639"
                    Logger2.logInfo()
                    viewModel.resourceModel.setUserIso(localeCodeFor639)
                }
                // The panel is saved only when the user has one. A missing panel leaves any stored
                // panel untouched.
                val panel = user?.panel
                if (panel != null) {
                    (viewModel.authenticationModel as AuthRepository).savePanel(panel)
                }
                // A confirmed user goes on to the profile-lock check. An unconfirmed one has the
                // stored token cleared before step 12 shows the email-not-validated message.
                if (user!!.confirmed_at != null) {
                    // A non-null profile_lock is routed through SurveyRouteCallback. Without one,
                    // step 14 picks the destination from the navigation flags.
                    user.profile_lock?.let { profileLockStatus ->
                        eventsActionHandler.onNext(SurveyRouteCallback(profileLockStatus, 1))
                    } ?: run {
                        eventsActionHandler.onNext(LoginStep(viewModel, 14))
                    }
                } else {
                    viewModel.loading.set(false)
                    viewModel.authTokenManager.clearToken()
                    eventsActionHandler.onNext(LoginStep(viewModel, 12))
                }
            }
            // Login failures are classified here. The UnknownHostException cause is tested before
            // the exception type, so a RetrofitException of any kind with that cause still ends in
            // the step 3 dialog.
            1 -> {
                val error = view as Throwable
                viewModel.loading.set(false)
                val disposeEntriesActionHandler = viewModel.events

                if (error.cause is UnknownHostException) {
                    disposeEntriesActionHandler.onNext(LoginStep(viewModel, 3))
                } else if (error is RetrofitException) {
                    when (error.code) {
                        RetrofitException.Kind.NETWORK -> {
                            val exceptionCause = error.cause
                            // The arms are tested from top to bottom and the first match wins. A
                            // SocketTimeoutException, for example, is also an
                            // InterruptedIOException but stops at the timeout arm.
                            // ConnectException and NoRouteToHostException are subclasses of
                            // SocketException, so they must stay above the SocketException arm.
                            val errorText = when {
                                // The "Canceled" check ignores case, while the certificate text
                                // checks below are case-sensitive. A cause with no message skips
                                // all of these text arms.
                                exceptionCause?.message?.contains("Canceled", true) == true -> {
                                    Logger2.logError()
                                    viewModel.resourceModel.getString(R.string.general_error_label_request_canceled)
                                }
                                exceptionCause is SSLException -> {
                                    Logger2.logError()
                                    viewModel.resourceModel.getString(R.string.general_error_label_ssl_certificate_error)
                                }
                                // Certificate path and trust-anchor failures arrive by message
                                // text, not by type, so they are matched on their message and
                                // mapped to the same SSL text.
                                exceptionCause?.message?.contains("CertPathValidatorException") == true -> {
                                    Logger2.logError()
                                    viewModel.resourceModel.getString(R.string.general_error_label_ssl_certificate_error)
                                }
                                exceptionCause?.message?.contains("Trust anchor") == true -> {
                                    Logger2.logError()
                                    viewModel.resourceModel.getString(R.string.general_error_label_ssl_certificate_error)
                                }
                                exceptionCause is SocketTimeoutException -> {
                                    Logger2.logError()
                                    viewModel.resourceModel.getString(R.string.general_error_label_connection_timeout)
                                }
                                exceptionCause is ConnectException -> {
                                    val connectionErrorMsg = "Connection failed during login: ${exceptionCause::class.java.simpleName}"
                                    Logger2.logError()

                                    // Log detailed network diagnostics to Firebase Crashlytics
                                    try {
                                        val crashlytics = FirebaseCrashlytics.getInstance()

                                        // Resolve hostname from BASE_URL for detailed diagnostics
                                        val baseUrl = CoreApplication.BASE_URL
                                        // An invalid base URL throws URISyntaxException, which the
                                        // catch below absorbs. A URL without a host gives null,
                                        // and then nothing is logged or recorded.
                                        val host = URI(baseUrl).host

                                        crashlytics.let { reporter ->
                                            if (host != null) {
                                                // Get all resolved addresses for the host (IPv4 and IPv6)
                                                val addresses = InetAddress.getAllByName(host)
                                                val ipv4Addresses = addresses.filterIsInstance<Inet4Address>()
                                                // Every address that is not IPv4 is listed as IPv6.
                                                val ipv6Addresses = addresses.filter { it !is Inet4Address }

                                                // Log IPv4 and IPv6 addresses
                                                reporter.log("ConnectException diagnostics")
                                                reporter.log("Resolved IPv4: ${ipv4Addresses.joinToString { CallbackFunction(20).invoke(it) as CharSequence }}")
                                                reporter.log("Resolved IPv6: ${ipv6Addresses.joinToString { CallbackFunction(21).invoke(it) as CharSequence }}")
                                                reporter.log("Android API: ${Build.VERSION.SDK_INT}")

                                                // Record the exception with detailed diagnostics
                                                reporter.recordException(exceptionCause)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // Diagnostics are best effort
                                        Logger2.logWarning()
                                    }

                                    // The connection-failed text is returned whether or not the
                                    // diagnostics succeeded.
                                    viewModel.resourceModel.getString(R.string.general_error_label_connection_failed)
                                }
                                exceptionCause is NoRouteToHostException -> {
                                    Logger2.logError()
                                    viewModel.resourceModel.getString(R.string.general_error_label_network_unreachable)
                                }
                                // Connect and no-route failures have already been caught above, so
                                // this arm only sees other socket errors, such as a reset
                                // connection.
                                exceptionCause is SocketException -> {
                                    val message = exceptionCause.message
                                    Logger2.logError()
                                    viewModel.resourceModel.getString(R.string.general_error_label_connection_interrupted)
                                }
                                exceptionCause is EOFException -> {
                                    Logger2.logError()
                                    viewModel.resourceModel.getString(R.string.general_error_label_server_connection_lost)
                                }
                                exceptionCause is ProtocolException -> {
                                    val message = exceptionCause.message
                                    Logger2.logError()
                                    viewModel.resourceModel.getString(R.string.general_error_label_network_error)
                                }
                                // The negated timeout test repeats the earlier timeout arm, so
                                // other interrupted reads and writes land here.
                                exceptionCause is InterruptedIOException && exceptionCause !is SocketTimeoutException -> {
                                    Logger2.logError()
                                    viewModel.resourceModel.getString(R.string.general_error_label_connection_interrupted)
                                }
                                else -> {
                                    Logger2.logError()
                                    viewModel.resourceModel.getString(R.string.general_error_label_network_error)
                                }
                            }

                            // Every network failure reaches the screen as an ActorMessageAction of
                            // kind 6 carrying the chosen text.
                            disposeEntriesActionHandler.onNext(ActorMessageAction(errorText, 6))
                        }
                        // An HTTP error body is parsed as LoginResponseData and passed on with the
                        // view model. If parsing throws, step 4 shows the generic snackbar
                        // instead.
                        RetrofitException.Kind.HTTP -> {
                            try {
                                val responseBodyData = error.parseBody(LoginResponseData::class.java) as LoginResponseData?
                                disposeEntriesActionHandler.onNext(ResultHandler2(9, viewModel, responseBodyData))
                            } catch (caughtException: Exception) {
                                disposeEntriesActionHandler.onNext(LoginStep(viewModel, 4))
                            }
                        }
                        RetrofitException.Kind.UNEXPECTED -> {
                            error.cause
                            Logger2.logUnexpected()
                            disposeEntriesActionHandler.onNext(LoginStep(viewModel, 5))
                        }
                        else -> {
                            Logger2.logUnhandled()
                            disposeEntriesActionHandler.onNext(LoginStep(viewModel, 6))
                        }
                    }
                } else {
                    disposeEntriesActionHandler.onNext(LoginStep(viewModel, 7))
                }
            }
            // Only a RetrofitException whose message contains "400" and whose body parses as an
            // ErrorResponse becomes an ErrorResponseAction. For example, the message "HTTP 400 Bad
            // Request" qualifies when the body parses. Every other case falls through to step 13.
            11 -> {
                val error = view as Throwable
                viewModel.loading.set(false)
                val eventsActionHandler = viewModel.events
                if (error is RetrofitException) {
                    error.message?.let {
                        if (it.trim().contains("400")) {
                            // The parsed body is passed on as is.
                            val response = error.getErrorBodyAs(ErrorResponse::class.java)
                            if (response != null) {
                                eventsActionHandler.onNext(ErrorResponseAction(response, 0))
                                // This is a non-local return out of the inline let. It leaves
                                // invoke, so step 13 is not emitted as well.
                                return
                            }
                        }
                    }
                }
                eventsActionHandler.onNext(LoginStep(viewModel, 13))
            }
            // Unlike the other snackbars, this one shows the general error title string.
            13 -> {
                val view = view as ActionPerformer
                (view as BaseActivity).showErrorSnackbar(viewModel.resourceModel.getString(R.string.general_error_label_general_title))
            }
            // The navigation flags are checked in a fixed order, and the first true one wins: edit
            // profile, rewards, delete profile, my points, profile, otherwise the main screen.
            // Each branch finishes the login screen.
            14 -> {
                val view = view as ActionPerformer
                if (viewModel.navigateToEditProfile) {
                    // Check if there's a pending profile survey URL
                    val surveyUrl = (viewModel.authenticationModel as AuthRepository).getUser().profileEditSurveyUrl.let {
                        // An empty profileEditSurveyUrl gives null, which sends the user to the
                        // built-in profile-question survey instead of the web view.
                        if (it.isNotEmpty()) {
                            // Append the app query parameters to the profile survey URL
                            val uri = Uri.parse(it).buildUpon()
                                .appendQueryParameter("isApp", "1")
                                .appendQueryParameter("as", "18")
                                .appendQueryParameter("m_device", "mobile")
                                .appendQueryParameter("m_medium", "android")
                                .build()
                            uri.toString()
                        } else null
                    }
                    
                    if (surveyUrl != null) {
                        (view as BaseActivity).openDeepLinkAndFinish("talkonline://screen/web_view_screen", mapOf("url" to surveyUrl, "type" to "edit profile", "navigateToHome" to "true", "popToHome" to "true"))
                    } else {
                        (view as BaseActivity).openDeepLinkAndFinish("talkonline://screen/survey_screen", mapOf("survey_type" to "PROFILE_QUESTION", "navigateToHome" to "true", "popToHome" to "true"))
                    }
                } else if (viewModel.navigateToRewards) {
                    (view as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen", mapOf("navigateToRewards" to "true"))
                } else if (viewModel.navigateToDeleteProfile) {
                    (view as BaseActivity).openDeepLinkAndFinish("talkonline://screen/profile_screen", mapOf("showDeleteProfileOnly" to "true"))
                } else if (viewModel.navigateToMyPoints) {
                    (view as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen", mapOf("navigateToMyPoints" to "true"))
                } else if (viewModel.navigateToProfile) {
                    (view as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen", mapOf("navigateToProfile" to "true"))
                } else {
                    (view as BaseActivity).openDeepLinkAndFinish("talkonline://screen/main_screen", mapOf("extra_flags" to "32768"))
                }
            }
            // This step sets up the login form from the client config. The NetID control is
            // visible only when authentication_providers contains "netid". A null provider list
            // hides it.
            0 -> {
                val clientConfig = view as ClientConfigResponse.ClientConfig
                val allowNetIdLogin = clientConfig.authentication_providers?.contains("netid") == true
                this.viewModel.visibility.set({ if (allowNetIdLogin) View.VISIBLE else View.GONE }())
                val emailField = viewModel.errorMessage
                val placeholderType = viewModel.placeholderEmail
                // When authentication_methods is null, the login method and texts keep their
                // earlier values. A list holding both "email" and "phone" selects EmailAndPhone,
                // "phone" alone selects Phone, and any other list, including an empty one, selects
                // Email.
                clientConfig.authentication_methods?.let { authenticationMethods ->
                    when {
                        authenticationMethods.contains("email") && authenticationMethods.contains("phone") -> {
                            viewModel.loginMethod = LoginMethod.EmailAndPhone
                            placeholderType.set(viewModel.resourceModel.getStringByKey("login_placeholder_email_phone"))
                            emailField.set(viewModel.resourceModel.getStringByKey("login_label_noaccount_email_phone"))
                        }
                        authenticationMethods.contains("phone") -> {
                            viewModel.loginMethod = LoginMethod.Phone
                            placeholderType.set(viewModel.resourceModel.getStringByKey("login_placeholder_phone"))
                            emailField.set(viewModel.resourceModel.getStringByKey("login_label_noaccount_phone"))
                        }
                        else -> {
                            viewModel.loginMethod = LoginMethod.Email
                            placeholderType.set(viewModel.resourceModel.getStringByKey("login_placeholder_email"))
                            emailField.set(viewModel.resourceModel.getStringByKey("login_label_noaccount_email"))
                        }
                    }
                }
            }
            // This step opens country selection with the navigation flags as "true" or "false"
            // strings, so the next screen can carry them on. netIdCountrySelection is always
            // "true". Unlike step 14, this uses openDeepLink and not openDeepLinkAndFinish.
            15 -> {
                val navPerformer = view as ActionPerformer
                val boolResult = viewModel.navigateToEditProfile.toString()
                val netIdCountrySelectionPair = "netIdCountrySelection" to "true"
                val navigateToEditProfilePair = "navigateToEditProfile" to boolResult
                val navigateToDeleteProfilePair = "navigateToDeleteProfile" to viewModel.navigateToDeleteProfile.toString()
                val navigateToRewardsPair = "navigateToRewards" to viewModel.navigateToRewards.toString()
                val navigationPairs = arrayOf(netIdCountrySelectionPair, navigateToEditProfilePair, navigateToDeleteProfilePair, navigateToRewardsPair)

                navPerformer as BaseActivity
                navPerformer.openDeepLink("talkonline://screen/country_panel_selection", mapOf(*navigationPairs))
            }
            else -> {
                view as ActionPerformer
                // The skip flag defaults to false, so CallbackFunction(24) is emitted unless
                // skipping is enabled. When it is enabled, the panel index is fetched instead.
                if (!(viewModel.resourceModel.getBoolean(R.bool.should_country_selection_be_skipped, false))) {
                    viewModel.events.onNext(CallbackFunction(24))
                } else {
                    // The fetch runs on the IO scheduler and its result is handled on the main
                    // scheduler. The subscription is kept in viewModel.disposables so it can be
                    // disposed along with the others.
                    viewModel.disposables.add(
                            (viewModel.authenticationModel as AuthRepository).fetchPanelIndex()
                                    .subscribeOn(viewModel.ioScheduler)
                                    .observeOn(viewModel.mainScheduler)
                                    .map(FunctionAdapter(2, CallbackFunction(18)))
                                    .subscribe(
                                            ResultHandler2(7, viewModel, view)::invoke, ErrorConsumer(1, CallbackFunction(7))))
                }
            }
        }
    }
}

/*
 * Runs one of many UI result callbacks and picks the behaviour by an integer kind. Each instance
 * holds two captured values, first and second, which each branch casts to the types it expects,
 * and invoke receives one more value, usually the current activity, a user or a response. Most
 * branches show an error snackbar or dialog, navigate by deep link or emit follow-up actions on a
 * view model's events subject. One branch (kind 21) emits a new instance of this class with kind
 * 23 when a profile lock is present. Kind 18 is a predicate that returns a Boolean; every other
 * branch returns Unit.
 */
package app.survey

import org.joda.time.LocalDate

import android.app.DatePickerDialog
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.style.URLSpan
import app.dialog.DialogCallback
import app.flow.CallbackFunction
import app.flow.DispatchFunction
import app.logging.Logger2
import app.action.ActionPerformer
import app.text.MessageFormatter
import app.ui.BaseActivity
import app.ui.PermissionRequestAction
import app.ui.SurveyType
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.alvatix.isay.R
import com.google.android.play.core.review.ReviewInfo
import com.kochava.tracker.events.Events
import com.onesignal.OneSignal
import com.fenlevio.core.entity.DialogConfiguration
import com.fenlevio.core.entity.PermissionResult
import com.fenlevio.core.entity.api.datawrapper.LoginResponseData
import com.fenlevio.core.entity.api.datawrapper.SurveySubmitResponseData
import com.fenlevio.core.entity.api.responses.MeResponse
import com.fenlevio.core.entity.api.responses.PasswordResetCodeVerificationResponse
import com.fenlevio.core.entity.api.responses.PurchaseProductResponse
import com.fenlevio.core.entity.api.responses.UpdatePasswordResponse
import com.fenlevio.core.entity.domain.Panel
import com.fenlevio.core.entity.domain.SurveyInvite
import com.fenlevio.core.entity.domain.User
import core.CoreApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar

/**
 * Shared callback whose behaviour is selected by [kind]; [first] and [second]
 * hold the values captured for that callback.
 */
class ResultHandler2(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : (Any?) -> Any? {

    /**
     * Takes the captured values in the reverse order, second before first, and hands them to the
     * primary constructor; flag is not passed on.
     */
    constructor(second: Any?, first: Any?, kind: Int, flag: Boolean) : this(kind, first, second)

    /**
     * The casts at the top of each branch are the branch's precondition: a value of another type
     * throws ClassCastException, and null passed to a non-nullable cast throws too. Kind 18
     * returns its Boolean result early. All other kinds, including the else branch, fall through
     * to the Unit return at the end.
     */
    override fun invoke(item: Any?): Any? {
        // Kinds 0 to 28 have their own branch. Any other value, negative ones included, runs the
        // else branch, which expects an AccountViewModel and a ScreenExitAction.
        when (this.kind) {

            0 -> {
                first as String
                second as Map<String, String>?
                item as BaseActivity
                // The captured route and the optional parameter map are passed unchanged to the
                // activity's deep link handler.
                item.openDeepLink(first, second)
            }

            1 -> {
                first as SessionViewModel2
                second as User
                item as ActionPerformer
                // Emits on the view model's events subject rather than acting on the activity
                // directly, so the routing is done by whatever consumes those events.
                first.events.onNext(PushAndRouteActions(second, 0))
            }

            2 -> {
                first as MeResponse?
                second as SessionViewModel2
                item as BaseActivity
                // A server error text from the response wins. When the response or its error is
                // null, the translated general error title is used instead.
                val errorMessage = first?.error
                    ?: second.getResourceModel().getMenuLabel(R.string.general_error_label_general_title)
                item.showErrorSnackbar(errorMessage)
            }

            3 -> {
                first as UpdatePasswordResponse
                second as ConnectionViewModel
                item as BaseActivity
                val error: String
                val errorObj = first.error
                // Only a client error status (400 to 499) can show a field message. For example,
                // status 422 with errors {"password": ["too short"]} shows "too short", while
                // status 500 or a missing error object shows the general error label.
                if (errorObj == null || errorObj.status_code < 400 || errorObj.status_code >= 500) {
                    error = second.resourceModel.getMenuLabel(R.string.general_error_label_general)
                } else {
                    // Takes the first message listed under the "password" key. A 4xx response with
                    // no such key, or with an empty list, falls back to the general label.
                    error = first.error?.errors?.get("password")?.firstOrNull()
                        ?: second.resourceModel.getMenuLabel(R.string.general_error_label_general)
                }
                item.showErrorSnackbar(error)
            }

            4 -> {
                // Launches the in-app review flow
                first as ReviewInfo?
                second as HomeViewModel
                item as BaseActivity
                // The review info must be non-null here; a null value throws before anything is
                // shown. Once the flow ends, the prompt is recorded as shown.
                val reviewInfo = first!!
                // addOnCompleteListener runs on success and on failure of the review task, so the
                // follow-up action runs whether or not the flow completes normally.
                second.reviewManager.launchReviewFlow(item, reviewInfo)
                    .addOnCompleteListener { HomeActions(second, 0).invoke() }
            }

            5 -> {
                // Kinds 5 and 6 show the same success dialog for different view models. The invite
                // label is formatted with first as its argument, so a null first is rendered by
                // String.format as the text null wherever the label has a %s placeholder.
                second as LoginViewModel3
                first as String?
                item as ActionPerformer
                (item as BaseActivity).showOkDialog(
                    second.resourceModel.getMenuLabel(R.string.general_label_success_title),
                    String.format(
                        second.resourceModel.getMenuLabel(R.string.invite_success_label_text),
                        first
                    )
                )
            }

            6 -> {
                second as RecruitmentViewModel2
                first as String?
                item as ActionPerformer
                (item as BaseActivity).showOkDialog(
                    second.resourceModel.getMenuLabel(R.string.general_label_success_title),
                    String.format(
                        second.resourceModel.getMenuLabel(R.string.invite_success_label_text),
                        first
                    )
                )
            }

            7 -> {
                first as LoginViewModel
                second as ActionPerformer
                // Only the first element of the incoming pair is read, and every element of that
                // iterable must be a Panel. The loop stops at the first panel whose code equals
                // the default country panel resource, so with duplicate codes the earliest one is
                // selected.
                val panels = (item as Pair<*, *>).first as Iterable<*>
                var selectedPanel: Panel? = null
                val iterator = panels.iterator()
                while (true) {
                    if (!iterator.hasNext()) break
                    val element = iterator.next() as Panel
                    element.code
                    Logger2.debug()
                    if (element.code == first.resourceModel
                            .getMenuLabel(R.string.default_country_panel)
                    ) {
                        selectedPanel = element
                        break
                    }
                }
                val panel = selectedPanel
                if (panel == null) {
                    // No matching panel, including an empty list, emits the failure callback on
                    // the events subject, and nothing else in this branch runs.
                    first.events.onNext(CallbackFunction(19))
                } else {
                    // The initialization event is sent only when a tracking manager is configured
                    // on the application.
                    if (CoreApplication.trackingManager != null) {
                        Events.getInstance().send("INITIALIZATION")
                    }
                    // The language is applied to the resource model and then to the activity. The
                    // ISO code is stored separately, and each is skipped on its own when the
                    // locale or its code is null.
                    val locale = panel.locale
                    if (locale != null) {
                        val code = locale.code
                        if (code != null) {
                            "User Locale Code: " + code
                            Logger2.debug()
                            first.resourceModel.setLanguage(code)
                            (second as BaseActivity).setAppLanguage(code)
                        }
                    }
                    val locale2 = panel.locale
                    if (locale2 != null) {
                        val isoCode = locale2.code_iso639_1
                        if (isoCode != null) {
                            "User ISO Locale Code: " + isoCode
                            Logger2.debug()
                            first.resourceModel.setUserIso(isoCode)
                        }
                    }
                    val registrationUrl = panel.defaultRegistrationSurveyUrl
                    // A non-empty registration URL leads to the web view. A null or empty one
                    // falls back to the native registration survey identified by the panel's
                    // survey UUID.
                    if (registrationUrl != null && registrationUrl.length > 0) {
                        // Query parameters are appended in order: isApp, as, m_device and
                        // m_medium, then m_source if the flag allows it, then the tracking device
                        // id. The parameter values are URI-encoded by the builder.
                        val builder =
                            Uri.parse(registrationUrl).buildUpon().appendQueryParameter("isApp", "1")
                                .appendQueryParameter("as", "18")
                                .appendQueryParameter("m_device", "mobile")
                                .appendQueryParameter("m_medium", "android")
                        // m_source is added only when is_alvatix is true, and the flag defaults to
                        // true when the resource is absent.
                        if (first.resourceModel
                                .getBooleanResource(R.bool.is_alvatix, true)
                        ) {
                            builder.appendQueryParameter("m_source", "mobile")
                        }
                        // The device id is appended only when a tracking manager exists, and it is
                        // read again through a safe call.
                        if (CoreApplication.trackingManager != null) {
                            builder.appendQueryParameter(
                                "m_kochava_device_id",
                                CoreApplication.trackingManager?.getDeviceIdString()
                            )
                        }
                        first.navigate(
                            "talkonline://screen/web_view_screen",
                            mapOf(
                                Pair(
                                    "url",
                                    builder.build().toString()
                                ), Pair("type", "registration")
                            )
                        )
                    } else {
                        // The registration survey UUID can be null here, and it is passed into the
                        // navigation map as is.
                        val defaultRegistrationSurveyUuid = panel.defaultRegistrationSurveyUuid
                        SurveyType.PROFILE
                        first.navigate(
                            "talkonline://screen/survey_screen", mapOf(
                                Pair("survey_uuid", defaultRegistrationSurveyUuid),
                                Pair("survey_type", "REGISTER")
                            )
                        )
                    }
                }
            }

            8 -> {
                second as LoginViewModel
                first as String?
                val token = item as String
                // The token is saved before the preferences are edited. apply() updates the
                // in-memory preferences at once and writes to disk in the background, so the email
                // and login time are readable by the time observeEmail runs.
                second.authTokenManager.saveToken(token)
                val sharedPreferences2 = second.sharedPreferences
                sharedPreferences2.edit().putString("presaved_email", first)
                    .putLong("loginTimeInMillis", System.currentTimeMillis()).apply()
                second.observeEmail()
            }

            9 -> {
                first as LoginViewModel
                second as LoginResponseData?
                item as BaseActivity
                val error: String
                val errorObj = second?.error
                // A null response or a null status code counts as a general failure. Only a 4xx
                // status, for example 401, maps to the wrong username or password message, and a
                // 503 shows the general label.
                if (errorObj?.status_code != null && errorObj.status_code >= 400 && errorObj.status_code < 500) {
                    error = first.resourceModel
                        .getMenuLabel(R.string.login_alert_wrong_username_or_password)
                } else {
                    error = first.resourceModel
                        .getMenuLabel(R.string.general_error_label_general)
                }
                item.showErrorSnackbar(error)
            }

            10 -> {
                first as MeResponse?
                second as LoginViewModel
                item as BaseActivity
                val errorMessage = first?.error
                    ?: second.resourceModel.getMenuLabel(R.string.general_error_label_general_title)
                item.showErrorSnackbar(errorMessage)
            }

            11 -> {
                first as AuthViewModel
                second as User
                item as BaseActivity
                // checkSelfPermission returns 0 when the permission is granted. The request is
                // made only when notifications are not granted and the stored flag is still true,
                // and that flag defaults to true when it was never written.
                if (ContextCompat.checkSelfPermission(
                        item,
                        "android.permission.POST_NOTIFICATIONS"
                    ) != 0 && first.sharedPreferences.getBoolean(
                        "post_notifications_not_declined_already",
                        true
                    )
                ) {
                    val disposables = first.disposables
                    // The request results are routed to the two dispatchers, one for success and
                    // one for error. Both subscribing and observing happen on the main thread.
                    val disposable = item.requestPermissionsObservable(
                        arrayOf("android.permission.POST_NOTIFICATIONS"),
                        123123
                    ).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            ConsumerDispatcher(27, ResultHandler(1, item, first, second)),
                            ConsumerDispatcher(28, DispatchFunction(item, 2))
                        )
                    // Adding the subscription to the view model's composite ties its disposal to
                    // that view model.
                    disposables.add(disposable)
                }
            }

            12 -> {
                first as HomeOnTheRoadViewModel
                second as BaseViewModel
                item as ActionPerformer
                // A missing count reads as 0. Counts of 0 or 1 show the permission request dialog,
                // and from 2 on the denied explanation dialog is shown instead.
                val deniedPermission =
                    first.sharedPreferences.getInt("fine_location_permission_deny_count", 0)
                Logger2.debug()
                if (deniedPermission >= 2) {
                    val dialog = DialogConfiguration()
                    dialog.title = first.resourceModel
                            .getMenuLabel(R.string.surveys_error_label_location_denied_title)
                    dialog.message = first.resourceModel
                            .getMenuLabel(R.string.surveys_error_label_location_denied_description)
                    dialog.negBtnText = first.resourceModel.getMenuLabel(R.string.general_label_yes)
                    // This dialog offers its action through the negative button, labelled yes, and
                    // sets no positive text. Cancelling runs a separate reset action.
                    dialog.negBtnAction = PendingAccessAction(first, item, 0)
                    dialog.posBtnText = null
                    dialog.cancelAction = ResetFlagAction2(first, 1)
                    (item as BaseActivity).showConfiguredDialog(dialog)
                } else {
                    val disposable = first.disposables
                    val permissions = arrayOf("android.permission.ACCESS_FINE_LOCATION")
                    val requestCode = first.requestCodeFirst
                    val title = first.resourceModel
                        .getMenuLabel(R.string.general_label_location_permission)
                    val message = first.resourceModel.translate("geo_status_on_warning")
                    val dismissCallback = ResetFlagAction2(first, 3)
                    val activity = item as BaseActivity
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])
                    Logger2.debug()
                    // The alert is cancelable, and any dismissal, whether by cancel or after a
                    // button press, runs the reset callback through the dialog listener.
                    val alert = AlertDialog.Builder(activity)
                    alert.setCancelable(true)
                    alert.setTitle(title)
                    alert.setMessage(message)
                    alert.setOnDismissListener(DialogCallback(dismissCallback, 1))
                    val positiveText = activity.resourceModel.translate("general_label_yes")
                    // The positive button asks for fine location using the view model's first
                    // request code. The result comes back through the activity's permission result
                    // subject.
                    val positiveAction = PermissionRequestAction(activity, permissions, requestCode)
                    alert.setPositiveButton(positiveText, positiveAction)
                    alert.create().show()
                    // The subscription is made right after show() while the dialog is still open,
                    // so a result that arrives after the user taps yes is observed. Results and
                    // errors go to the two dispatchers.
                    val disposable2 = activity.permissionResultSubject.hide()
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            ErrorConsumerDispatcher(13, ResultHandler(2, first, item, second)),
                            ErrorConsumerDispatcher(14, OnTheRoadHandler(first, 5))
                        )
                    // Stored in the view model's disposables so that it is released with the view
                    // model.
                    disposable.add(disposable2)
                }
            }

            13 -> {
                first as HomeOnTheRoadViewModel
                second as ActionPerformer
                val permissionResult = item as PermissionResult
                Logger2.debug()
                // Only results carrying the second request code are handled here. Results with any
                // other code are only logged.
                if (permissionResult.requestCode == first.requestCodeSecond) {
                    // A granted background location permission (status 0) shows the deactivate
                    // label, and any other status shows the activate label.
                    if (ContextCompat.checkSelfPermission(
                            second as BaseActivity,
                            "android.permission.ACCESS_BACKGROUND_LOCATION"
                        ) == 0
                    ) {
                        Logger2.debug()
                        HomeOnTheRoadViewModel.showDeactivateLabel(first)
                    } else {
                        Logger2.debug()
                        HomeOnTheRoadViewModel.showActivateLabel(first)
                    }
                } else {
                    permissionResult.requestCode
                    Logger2.debug()
                }
            }

            14 -> {
                second as Map<String, String>
                first as OnboardingViewModel
                item as BaseActivity
                // The map is copied so the captured map is not changed. isFirstLoad takes
                // precedence: when it and isLoading are both true, only navigateToEditProfile is
                // added.
                val deepLinkParams = second.toMutableMap()
                if (first.isFirstLoad) {
                    deepLinkParams["navigateToEditProfile"] = "true"
                } else if (first.isLoading) {
                    deepLinkParams["navigateToDeleteProfile"] = "true"
                }
                // The login screen is opened before this activity finishes, so the new screen is
                // started from a live activity.
                item.openDeepLink("talkonline://screen/login_screen", deepLinkParams)
                item.finish()
            }

            15 -> {
                first as PasswordResetCodeVerificationResponse.Data
                second as PasswordResetViewModel
                item as BaseActivity
                // On success the reset token is handed to the update password screen and the
                // current activity finishes. On failure the user stays on this screen and sees the
                // invalid code message.
                if (first.success) {
                    item.openDeepLink(
                        "talkonline://screen/update_password_screen",
                        mapOf(Pair("update_password_token", first.token))
                    )
                    item.finish()
                } else {
                    item.showErrorSnackbar(second.resourceModel.translate("verifycode_error_invalidcode"))
                }
            }

            16 -> {
                first as ProductDetailViewModel
                second as URLSpan
                item as ActionPerformer
                // The link's URL from the span opens in the in-app web view. A null URL is passed
                // into the map unchanged.
                val url = second.url
                first.navigate(
                    "talkonline://screen/web_view_screen",
                    mapOf(Pair("url", url))
                )
            }

            17 -> {
                first as SplashViewModel
                second as User
                item as ActionPerformer
                // The whole push setup is skipped when the enable flag resource is false, and the
                // flag defaults to true when absent.
                if (first.getResourceModel()
                        .getBooleanResource(R.bool.is_onesignal_enabled, true)
                ) {
                    // login runs only when the stored external id differs from the user's UUID, so
                    // a repeated call for the same user does not log in again.
                    if (OneSignal.User.externalId != second.uuid) {
                        OneSignal.login(second.uuid)
                    }
                    val panel = second.panel
                    if (panel != null) {
                        // The tag is written only when the user has a panel, using the panel id as
                        // text.
                        OneSignal.User.addTag("panel_id", panel.id.toString())
                    }
                    // The push subscription is opted in only when notification permission is
                    // already granted. This branch never requests the permission itself.
                    if (ContextCompat.checkSelfPermission(
                            item as BaseActivity,
                            "android.permission.POST_NOTIFICATIONS"
                        ) == 0
                    ) {
                        OneSignal.User.pushSubscription.optIn()
                    }
                }
            }

            18 -> {
                // Checks whether the stored answer (or any of its entries) is contained in the expected text
                first as String?
                second as String
                item as Map<String?, Any?>
                // A missing key returns false. A String value is true when it occurs inside
                // second. For example, with the value "b" and second "abc", the result is true.
                if (item.containsKey(first)) {
                    val value = item.getValue(first)
                    if (value is String) {
                        return second.contains(item.getValue(first) as String)
                    }
                    // A list is true when any entry occurs in second, and an empty list is false.
                    // Values of any other type, including a stored null, count as a match.
                    return if (value is List<*>) {
                        (item.getValue(first) as List<String>)
                            .any { answer -> second.contains(answer) }
                    } else {
                        true
                    }
                }
                return false
            }

            19 -> {
                first as SurveySubmitResponseData?
                second as SurveyViewModel3
                item as BaseActivity
                // The response's error message is shown when present. Otherwise the translated
                // general error title is used, which also covers a null response.
                item.showErrorSnackbar(
                    first?.error?.message
                        ?: second.resourceModel
                            .translate("general_error_label_general_title")
                )
            }

            20 -> {
                first as PurchaseProductResponse
                second as SurveyViewModel3
                item as BaseActivity
                // Same fallback as the submit case above, but the purchase response itself must be
                // non-null.
                item.showErrorSnackbar(
                    first.error?.message
                        ?: second.resourceModel.translate("general_error_label_general_title")
                )
            }

            21 -> {
                first as SurveyViewModel3
                second as () -> Any?
                val user = item as User?
                val eventsSubject = first.events
                // The loading flag is cleared first, so it is reset even when a later step returns
                // early or throws.
                first.isLoading.set(false)
                val code = user?.panel?.locale?.code
                if (code != null) {
                    "User Locale Code: " + code
                    Logger2.debug()
                    first.resourceModel.setLanguage(code)
                    // The language is set on the resource model before the language event is
                    // emitted, so handlers see the new language.
                    eventsSubject.onNext(ActorMessageAction(code, 16))
                }
                val isoCode = user?.panel?.locale?.code_iso639_1
                if (isoCode != null) {
                    "User ISO Locale Code: " + isoCode
                    Logger2.debug()
                    first.resourceModel.setUserIso(isoCode)
                }
                // The user must be non-null here, although the locale steps above tolerate null. A
                // profile lock leads to the lock flow, and without one the captured continuation
                // runs.
                val profileLock = user!!.profile_lock
                if (profileLock != null) {
                    // Emits a new kind 23 handler on the events subject, with the invite as first
                    // and this view model as second. The consumer later invokes it with the
                    // activity.
                    eventsSubject.onNext(ResultHandler2(23, profileLock, first))
                } else {
                    second.invoke()
                }
            }

            22 -> {
                first as String?
                second as SurveySubmitResponseData
                item as BaseActivity
                // The first message is taken from the first error entry's list and placed into the
                // first template. A present error needs at least one entry with a non-empty list,
                // or first() throws.
                item.showErrorSnackbar(
                    MessageFormatter.format(
                        first,
                        second.error?.errors?.values?.first()?.first()
                    )
                )
            }

            23 -> {
                first as SurveyInvite
                second as SurveyViewModel3
                item as BaseActivity
                val webSurveyUrl = first.webSurveyUrl
                // A non-empty web URL opens the invite in the web view with app query parameters.
                // Otherwise the invite's survey opens natively, and the survey UUID must then be
                // non-null.
                if (webSurveyUrl != null && webSurveyUrl.length > 0) {
                    second.navigate(
                        "talkonline://screen/web_view_screen",
                        mapOf(
                            Pair(
                                "url",
                                Uri.parse(webSurveyUrl).buildUpon()
                                    .appendQueryParameter("isApp", "1")
                                    .appendQueryParameter("as", "18")
                                    .appendQueryParameter("m_device", "mobile")
                                    .appendQueryParameter("m_medium", "android").build().toString()
                            ), Pair("type", "profile lock")
                        )
                    )
                } else {
                    val surveyUuid = first.survey_uuid!!
                    val inviteUuid = first.uuid
                    SurveyType.PROFILE
                    // Whether the survey screen may return home follows allowSkip, as text such as
                    // "true" or "false".
                    val navigateToHome = second.allowSkip
                    item.openDeepLink(
                        "talkonline://screen/survey_screen",
                        mapOf(
                            Pair("survey_uuid", surveyUuid),
                            Pair("survey_invite_uuid", inviteUuid),
                            Pair("survey_type", "PROFILE"),
                            Pair("navigateToHome", navigateToHome.toString())
                        )
                    )
                }
            }

            24 -> {
                first as MeResponse
                second as SurveyViewModel3
                (item as BaseActivity).showErrorSnackbar(
                    first.error
                        ?: second.resourceModel
                            .translate("general_error_label_general_title")
                )
            }

            25 -> {
                first as DatePickerListener
                val date = second as LocalDate?
                val baseActivity = item as BaseActivity
                // Calendar fields 1, 2 and 5 are year, month and day of month. They give today's
                // date as the default when no date is passed.
                val calendar = Calendar.getInstance()
                var year = calendar.get(1)
                var month = calendar.get(2)
                var day = calendar.get(5)
                if (date != null) {
                    year = date.year
                    // Joda months run from 1 to 12 and the picker takes months from 0 to 11, so
                    // monthOfYear 3 becomes picker month 2.
                    month = date.monthOfYear - 1
                    day = date.dayOfMonth
                }
                // The listener receives the chosen date. Without the -1 subtraction above, every
                // preset date would show one month later.
                val datePickerDialog = DatePickerDialog(baseActivity, first, year, month, day)
                // -1 and -2 are the positive and negative button ids. The dialog itself handles
                // both clicks, and only their labels are replaced with translated text.
                datePickerDialog.setButton(
                    -1,
                    baseActivity.resourceModel.translate("general_label_ok"),
                    datePickerDialog
                )
                datePickerDialog.setButton(
                    -2,
                    baseActivity.resourceModel.translate("general_label_cancel"),
                    datePickerDialog
                )
                datePickerDialog.show()
            }

            26 -> {
                first as MeResponse?
                second as StartViewModel
                item as BaseActivity
                // The error text from the response is shown when present, and the general title
                // label is used otherwise.
                item.showErrorSnackbar(
                    first?.error
                        ?: second.getResourceModel()
                            .getMenuLabel(R.string.general_error_label_general_title)
                )
            }

            27 -> {
                first as SurveyInvite
                second as StartViewModel
                item as BaseActivity
                val webSurveyUrl = first.webSurveyUrl
                // Same flow as kind 23, but the native survey is always opened as locked with
                // navigateToHome set to true, whatever the skip setting.
                if (webSurveyUrl != null && webSurveyUrl.length > 0) {
                    second.navigate(
                        "talkonline://screen/web_view_screen",
                        mapOf(
                            Pair(
                                "url",
                                Uri.parse(webSurveyUrl).buildUpon()
                                    .appendQueryParameter("isApp", "1")
                                    .appendQueryParameter("as", "18")
                                    .appendQueryParameter("m_device", "mobile")
                                    .appendQueryParameter("m_medium", "android").build().toString()
                            ), Pair("type", "profile lock")
                        )
                    )
                } else {
                    val surveyUuid = first.survey_uuid!!
                    val inviteUuid = first.uuid
                    SurveyType.PROFILE
                    item.openDeepLink(
                        "talkonline://screen/survey_screen",
                        mapOf(
                            Pair("survey_uuid", surveyUuid),
                            Pair("survey_invite_uuid", inviteUuid),
                            Pair("survey_type", "PROFILE"),
                            Pair("survey_locked", "true"),
                            Pair("navigateToHome", "true")
                        )
                    )
                }
            }

            28 -> {
                first as UpdatePasswordResponse
                second as StartViewModel
                item as BaseActivity

                val error: String
                val errorObj = first.error
                // Same rule as kind 3. A status from 400 to 499 can show the first "password"
                // message, and anything else shows the general error label.
                if (errorObj == null || errorObj.status_code < 400 || errorObj.status_code >= 500) {
                    error = second.getResourceModel().getMenuLabel(R.string.general_error_label_general)
                } else {
                    error = first.error?.errors?.get("password")?.firstOrNull()
                        ?: second.getResourceModel()
                            .getMenuLabel(R.string.general_error_label_general)
                }
                item.showErrorSnackbar(error)
            }

            else -> {
                // Reached for every kind outside 0 to 28. It applies the user's language, then
                // decides between the profile lock flow and the exit action.
                first as AccountViewModel
                val eventsSubject2 = first.events
                second as ScreenExitAction
                val user = item as User?
                val code = user?.panel?.locale?.code
                // The splash label is translated after setLanguage, so the stored text is in the
                // newly chosen language.
                if (code != null) {
                    "User Locale Code: " + code
                    Logger2.debug()
                    first.getResourceModel().setLanguage(code)
                    eventsSubject2.onNext(ActorMessageAction(code, 21))
                    first.getSharedPreferences().edit()
                        .putString("splash_label", first.getResourceModel().translate("splash_label"))
                        .apply()
                }
                val isoCode = user?.panel?.locale?.code_iso639_1
                if (isoCode != null) {
                    "User ISO Locale Code: " + isoCode
                    Logger2.debug()
                    first.getResourceModel().setUserIso(isoCode)
                }
                // The user must be non-null here. With a lock and the blocking flag true (its
                // default when absent), the lock action is emitted. A false flag or no lock at all
                // runs the exit action instead.
                val profileLock = user!!.profile_lock
                if (profileLock != null) {
                    if (first.getResourceModel()
                            .getBooleanResource(R.bool.is_profile_lock_survey_blocking, true)
                    ) {
                        eventsSubject2.onNext(SurveyLockAction(profileLock, first, 2))
                    } else {
                        second.invoke()
                    }
                } else {
                    second.invoke()
                }
            }
        }
        // Unit is returned by every kind except 18, which returns its Boolean earlier.
        return Unit
    }
}

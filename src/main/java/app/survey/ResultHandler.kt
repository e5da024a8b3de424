/*
 * Implements one ActionHandler whose invoke runs one of six unrelated behaviours picked by the
 * integer type: finishing an external login (0), handling the notification permission result (1),
 * handling the location permission result (2), validating a confirmed password answer (3),
 * evaluating a survey visibility rule (4), and, for any other type, opening the update screen. The
 * three constructor values carry the objects each branch needs, and the invoke argument carries
 * the result being handled. Each branch casts these to the types it expects, so a handler built
 * with the wrong values fails with a ClassCastException when invoked. Only type 4 returns a
 * Boolean; every other branch returns Unit.
 */
package app.survey

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat

import com.alvatix.isay.R
import com.kochava.tracker.events.Events
import com.fenlevio.core.entity.PermissionResult
import com.fenlevio.core.entity.api.responses.ExternalLoginResponse
import com.fenlevio.core.entity.domain.SurveyQuestion
import com.fenlevio.core.entity.domain.User

import app.logging.ResultLog
import tracking.TrackingManager as KochavaTrackingManager
import app.action.ActionPerformer
import app.ui.BaseActivity
import core.CoreApplication

// Callback whose behaviour is selected by type; subject, argument and extra are the captured values
class ResultHandler(val type: Int, val subject: Any?, val argument: Any?, val extra: Any?) : ActionHandler {

    /**
     * Rule-building form used by parseRule. The values are rotated so that subject holds the rule
     * value, argument the operator and extra the field name, which is the layout branch 4 reads.
     * For ("!=", "q1", 4, "10") this gives subject "10", argument "!=" and extra "q1".
     */
    constructor(operator: String, field: String, type: Int, value: Any?) : this(type, value, operator, field)

    override fun invoke(value: Any?): Any? {
        return when (type) {
            0 -> {
                val loginViewModel = subject as LoginViewModel
                val loginResult = value as ExternalLoginResponse.ExternalLoginData
                val accessToken = argument as String
                val grantedPermissions = extra as String

                // A continue URL takes precedence over a token. When the response has neither,
                // nothing happens and the loading flag is left as it was.
                if (loginResult.continue_url != null) {
                    if (CoreApplication.trackingManager != null) {
                        // The initialization event goes through the tracking library only when the
                        // core application holds a tracking manager.
                        Events.getInstance().send("INITIALIZATION")
                    }
                    val continueUrl = Uri.parse(loginResult.continue_url)
                    // buildUpon keeps the URL's existing path and query and appends these fixed
                    // app, device and medium parameters after them.
                    val builder = continueUrl.buildUpon()
                        .appendQueryParameter("isApp", "1")
                        .appendQueryParameter("as", "18")
                        .appendQueryParameter("m_device", "mobile")
                        .appendQueryParameter("m_medium", "android")
                    // m_source is added when is_alvatix is true or unset.
                    if (loginViewModel.resourceModel.getBoolean(R.bool.is_alvatix, true)) {
                        builder.appendQueryParameter("m_source", "mobile")
                    }
                    if (CoreApplication.trackingManager != null) {
                        // The device id parameter is added only when a tracking manager exists;
                        // its value is read from that manager as the tracking library's manager
                        // type.
                        builder.appendQueryParameter(
                            "m_kochava_device_id",
                            (CoreApplication.trackingManager as KochavaTrackingManager?)?.getDeviceIdString()
                        )
                    }
                    // Besides the finished URL, the web view receives the constructor's argument
                    // under "id token" and its extra under "access token".
                    loginViewModel.navigate(
                        "talkonline://screen/web_view_screen",
                        mapOf(
                            "url" to builder.build().toString(),
                            "type" to "registration netid",
                            "id token" to accessToken,
                            "access token" to grantedPermissions
                        )
                    )

                    // Loading is cleared only on this route; the token branch below does not touch
                    // it.
                    loginViewModel.loading.set(false)
                } else if (loginResult.token != null) {
                    // The token is saved before the user is fetched and the login routed.
                    loginViewModel.authTokenManager.saveToken(loginResult.token)
                    loginViewModel.observeEmail()
                }
                Unit
            }

            1 -> {
                val activity = subject as ActionPerformer
                val homeViewModel = argument as AuthViewModel
                val user = extra as User
                // This bare cast only checks that the result is a PermissionResult. Its fields are
                // not used, because the decision comes from querying the current permission state.
                value as PermissionResult

                ResultLog.log()
                // A granted notification permission emits PushAndRouteActions with the user and
                // code 2 on the auth view model's events. A refusal only stores false under
                // post_notifications_not_declined_already and emits nothing.
                if (ContextCompat.checkSelfPermission(
                        activity as BaseActivity,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    ResultLog.log()
                    homeViewModel.events.onNext(PushAndRouteActions(user, 2))
                } else {
                    ResultLog.log()
                    homeViewModel.sharedPreferences.edit()
                        .putBoolean("post_notifications_not_declined_already", false)
                        .apply()
                }
                Unit
            }

            2 -> {
                val locationPermissionViewModel = subject as HomeOnTheRoadViewModel
                val activity = argument as ActionPerformer
                val action = extra as BaseViewModel?
                val result = value as PermissionResult

                // Only results for the view model's first request code are handled; a result with
                // any other code is just logged.
                if (result.requestCode == locationPermissionViewModel.requestCodeFirst) {
                    // This smart cast lets the rationale and permission checks below use the
                    // performer as an activity and context.
                    activity as BaseActivity

                    activity.shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )

                    // The grant is read back from the system rather than from the result, so the
                    // current permission state decides the branch.
                    val fineLocationPermissionStatus: Int = ContextCompat.checkSelfPermission(
                        activity, Manifest.permission.ACCESS_FINE_LOCATION
                    )

                    if (fineLocationPermissionStatus == PackageManager.PERMISSION_GRANTED) {
                        ResultLog.log()

                        //preferences are updated based on current user acceptance of deny fine location
                        val editFinePrefs = locationPermissionViewModel.sharedPreferences.edit()
                        // A grant resets the stored deny count to 0, so a later refusal starts
                        // counting again from 1.
                        editFinePrefs.putInt("fine_location_permission_deny_count", 0)
                        editFinePrefs.apply()

                        //from Api 29 on, background location is checked separately
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                            //check if background permission is given
                            val backgroundLocationPermissionStatus =
                                ContextCompat.checkSelfPermission(
                                    activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                )

                            //background is given then go ahead
                            if (backgroundLocationPermissionStatus == PackageManager.PERMISSION_GRANTED) {
                                ResultLog.log()
                                locationPermissionViewModel.onPermissionsGranted()
                            } else if (action != null) {
                                // When background access is missing, the follow-up action with
                                // code 4 is emitted on the given view model's events. If that view
                                // model is null, nothing happens.
                                action.events.onNext(OnTheRoadHandler(locationPermissionViewModel, 4))
                            }

                        } else {
                            //background can be accessed without explicitly asking if below Api 29
                            locationPermissionViewModel.onPermissionsGranted()
                        }

                    } else {
                        ResultLog.log()

                        //update the deny count of the fine location permission
                        val denyCount =
                            locationPermissionViewModel.sharedPreferences
                                .getInt("fine_location_permission_deny_count", 0) + 1

                        // denyCount is the stored count plus one, with 0 taken when the key is
                        // absent. For example, a stored 1 gives 2, which is written back here and
                        // also triggers the extra log entry below.
                        val editFinePrefs =
                            locationPermissionViewModel.sharedPreferences.edit()
                        editFinePrefs.putInt("fine_location_permission_deny_count", denyCount)
                        editFinePrefs.apply()

                        if (denyCount == 2) {
                            ResultLog.log()
                        }

                        // Every refusal, whatever the count, ends by showing the activate label
                        // through the companion helper.
                        HomeOnTheRoadViewModel.showActivateLabel(locationPermissionViewModel)
                    }
                } else {
                    result.requestCode
                    ResultLog.log()
                }
                Unit
            }

            3 -> {
                val passwordModel = subject as PasswordQuestionItem
                val layoutPasswordResource = passwordModel.iconConfirm
                val errorLabelVisibility = passwordModel.visible2
                val errorLabel = passwordModel.hint


                val answerListener = argument as Navigator
                val question = extra as SurveyQuestion
                // When the first value is false, the match error is shown and any stored answer is
                // removed. When it is true, the second value, the entered password, is
                // length-checked and stored.
                val (first: Boolean, second: String) = value as Pair<Boolean, String>
                if (first) {
                    val questionSafe = question
                    val passwordField = second
                    val passwordAnswerListener = answerListener

                    val isEnableMinText = passwordModel.hasMin
                    val maxPasswordRegexCount = passwordModel.maxLength
                    val minPasswordRegexCount = passwordModel.minLength
                    val mainLayoutPasswordResource = passwordModel.iconState

                    // The minimum is checked first and only when hasMin is set; the maximum is
                    // checked only when hasMax is set. With hasMin, a minLength of 8 and "abc"
                    // (length 3), both outlines turn red, the min-size message is shown and no
                    // answer is stored.
                    if (isEnableMinText && passwordField.length < minPasswordRegexCount) {
                        mainLayoutPasswordResource.set(R.drawable.red_out_line_no_corner_thin)
                        layoutPasswordResource.set(R.drawable.red_out_line_no_corner_thin)
                        errorLabel.set(
                            String.format(
                                passwordModel.resourceModel.getString(R.string.survey_error_answer_size_min),
                                minPasswordRegexCount
                            )
                        )
                        errorLabelVisibility.set(true)
                    } else if (passwordModel.hasMax && passwordField.length > maxPasswordRegexCount) {
                        mainLayoutPasswordResource.set(R.drawable.red_out_line_no_corner_thin)
                        layoutPasswordResource.set(R.drawable.red_out_line_no_corner_thin)
                        errorLabel.set(
                            String.format(
                                passwordModel.resourceModel.getString(R.string.survey_error_answer_size_max),
                                maxPasswordRegexCount
                            )
                        )
                        errorLabelVisibility.set(true)
                    } else {
                        mainLayoutPasswordResource.set(R.drawable.gray_out_line_no_corner_thin)
                        layoutPasswordResource.set(R.drawable.gray_out_line_no_corner_thin)
                        errorLabelVisibility.set(false)
                        // Only a password that passes both length checks is stored, keyed by the
                        // question's code.
                        passwordAnswerListener.setAnswer(
                            passwordField,
                            questionSafe.code
                        )
                    }
                } else {
                    // A false first value marks only the confirm outline red and leaves iconState
                    // as it is. It also drops any answer already stored for this question.
                    layoutPasswordResource.set(R.drawable.red_out_line_no_corner_thin)
                    errorLabel.set(
                        passwordModel.resourceModel.getString(R.string.survey_error_pwd_match)
                    )
                    errorLabelVisibility.set(true)
                    answerListener.removeAnswer(question.code)
                }
                Unit
            }

            //visibility
            4 -> {
                val visibilityRule = subject as String
                val condition = argument as String
                val conditionalField = extra as String

                // The answers map is keyed by field code. An answer that is neither a String nor a
                // List makes the rule pass for every operator.
                val answers = value as Map<String, Any?>

                // Matching is by substring of the rule value, so for value "10" an answer "1"
                // counts as contained. A missing field always hides the item. An empty list
                // answer contains no entry.
                fun checkString(value: String): Boolean {
                    // Only "!=" inverts the test; every other operator string, such as "==", is
                    // treated as a containment match. For example, answers q1=["a","b"] with rule
                    // value "b,c" give true under "==" and false under "!=".
                    if (condition == "!=") {
                        if (answers.containsKey(conditionalField)) {
                            // hidden when the rule value contains the given answer
                            if (answers.getValue(conditionalField) is String) {
                                if (value.contains(answers.getValue(conditionalField) as String)) {
                                    return false
                                }
                            } else if (answers.getValue(conditionalField) is List<*>) {
                                if ((answers.getValue(conditionalField) as List<String>)
                                        .any { value.contains(it) }
                                ) {
                                    return false
                                }
                            }
                            return true
                        } else {
                            return false
                        }
                    } else {
                        if (answers.containsKey(conditionalField)) {
                            // visible when the rule value contains the given answer
                            return if (answers.getValue(conditionalField) is String) {
                                value.contains(answers.getValue(conditionalField) as String)
                            } else if (answers.getValue(conditionalField) is List<*>) {
                                (answers.getValue(conditionalField) as List<String>)
                                    .any { value.contains(it) }
                            } else {
                                true
                            }
                        } else {
                            return false
                        }
                    }
                }
                // The returned Boolean is the value that visibilityRule and createCondition read
                // back.
                checkString(visibilityRule)
            }

            else -> {

                // In this branch the subject is the splash view model. The argument and extra are
                // strings passed as the update-is-immediate and update-version entries, and the
                // invoke argument is the activity.
                val appUpdateType = subject as SplashViewModel
                val id = argument as String
                val url = extra as String
                val appUpdateType1 = value as ActionPerformer
                val args = mutableMapOf(
                    "update is immediate" to id,
                    "update version" to url
                )
                // The splash model's appVersionLabel is added under pushUrl only when it is
                // non-null. The lambda's url parameter shadows the extra.
                appUpdateType.appVersionLabel?.let { url ->
                    args["pushUrl"] = url
                }
                (appUpdateType1 as BaseActivity).openScreen(
                    "talkonline://screen/update_version_screen",
                    args
                )
                appUpdateType1 as BaseActivity
                // The current activity is finished after the update screen is requested, so it
                // does not stay on the back stack.
                appUpdateType1.finish()
                Unit
            }
        }
    }
}

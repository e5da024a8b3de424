/*
 * Handles the results of a password update and the user fetch that follows it for StartViewModel,
 * with one branch per caseIndex. Case 0 takes a successful update and stores the token and login
 * time. It then fetches the user, sending success to this class's else branch (case 8) and failure
 * to case 1. Case 3 handles a failure whose body parses as an UpdatePasswordResponse. The other
 * branches either expect an ActionPerformer and only show a snackbar, toast or dialog, or post
 * further handlers onto viewModel.events, which is how later steps reach the screen.
 */
package app.survey

import app.survey.ActionHandler
import app.logging.log
import app.network.RetrofitException
import app.action.ActionPerformer
import com.alvatix.isay.R
import com.fenlevio.core.entity.api.responses.MeResponse
import com.fenlevio.core.entity.api.responses.UpdatePasswordResponse
import com.fenlevio.core.entity.domain.User
import java.net.UnknownHostException

class AuthFlowHandler(val viewModel: StartViewModel, val caseIndex: Int) : ActionHandler {

    override fun invoke(obj: Any?): Any {

        when (caseIndex) {

            0 -> {
                obj as UpdatePasswordResponse.Data

                // When success is false nothing happens, and no token or login time is stored.
                if (obj.success) {
                    viewModel.tokenManager.saveToken(obj.token)
                    // HomeViewModel.buildItems reads this key to time the satisfaction prompt.
                    viewModel.sharedPreferences.edit().putLong("loginTimeInMillis", System.currentTimeMillis()).apply()
                    // The success toast (case 5) is queued before the user fetch starts.
                    viewModel.events.onNext(AuthFlowHandler(viewModel, 5))
                    // Adding the fetch to disposables lets clearing them cancel it. Each outcome
                    // handler is wrapped in a SwitchConsumer.
                    viewModel.disposables.add(
                        viewModel.authModel.fetchUser()
                            .subscribeOn(viewModel.ioScheduler)
                            .observeOn(viewModel.mainScheduler)
                            .subscribe(
                                SwitchConsumer(6, AuthFlowHandler(viewModel, 8)),
                                SwitchConsumer(7, AuthFlowHandler(viewModel, 1))
                            )
                    )
                    Unit
                } else {
                    return Unit
                }
            }
            1 -> {
                obj as Throwable
                viewModel.loading.set(false)
                // The throwable must be a RetrofitException or this cast throws. Its body is read
                // as a MeResponse and passed on as ResultHandler2 kind 26.
                val errorResponse = (obj as RetrofitException).getErrorBodyAs(MeResponse::class.java)
                viewModel.events.onNext(ResultHandler2(26, errorResponse, viewModel))
            }
            2 -> {
                obj as ActionPerformer
                obj.showErrorSnackbar(viewModel.resourceModel.getMenuLabel(R.string.login_alert_email_not_validated))
            }
            3 -> {
                obj as Throwable
                viewModel.loading.set(false)
                // A missing host shows the no-network dialog of case 6 instead of reading an error
                // body.
                if (obj.cause is UnknownHostException) {
                    viewModel.events.onNext(AuthFlowHandler(viewModel, 6))
                } else {
                    // A throwable that is not a RetrofitException, or whose body can't be read,
                    // ends in the generic snackbar of case 7.
                    try {
                        val errorResponse = (obj as RetrofitException).getErrorBodyAs(UpdatePasswordResponse::class.java)
                        viewModel.events.onNext(ResultHandler2(28, errorResponse, viewModel))
                    } catch (ex: Exception) {
                        viewModel.events.onNext(AuthFlowHandler(viewModel, 7))
                    }
                }
            }
            4 -> {
                obj as ActionPerformer
                obj.showErrorSnackbar(viewModel.resourceModel.getMenuLabel(R.string.changepassword_error_passwordsmismatch))
            }
            5 -> {
                obj as ActionPerformer
                val successMessage = viewModel.resourceModel.translate("changepassword_alert_success_message")
                obj.toast(successMessage)
            }
            6 -> {
                obj as ActionPerformer
                obj.showOkDialog(
                    viewModel.resourceModel.getMenuLabel(R.string.general_error_label_general_title),
                    viewModel.resourceModel.getMenuLabel(R.string.general_error_label_no_network_connection)
                )
            }
            7 -> {
                obj as ActionPerformer
                obj.showErrorSnackbar(viewModel.resourceModel.getMenuLabel(R.string.general_error_label_general))
            }
            else -> {
                // The user must be non-null, because the !! assertions below throw on null.
                obj as User?

                viewModel.loading.set(false)

                // The push action is posted only when is_onesignal_enabled is on, which defaults
                // to true.
                if (viewModel.resourceModel.getBooleanResource(R.bool.is_onesignal_enabled, true)) {
                    viewModel.events.onNext(PushAndRouteActions(obj!!, 5))
                }

                val userLocale = obj?.panel?.locale?.code
                if (userLocale != null) {
                    "User Locale Code: $userLocale".log()
                    // The locale code is applied to resourceModel and also carried by
                    // ActorMessageAction 17.
                    viewModel.resourceModel.setLanguage(userLocale)
                    viewModel.events.onNext(ActorMessageAction(userLocale, 17))
                }

                val userIsoLocale = obj?.panel?.locale?.code_iso639_1
                if (userIsoLocale != null) {
                    "User ISO Locale Code: $userIsoLocale".log()
                    viewModel.resourceModel.setUserIso(userIsoLocale)
                }

                val panel = obj?.panel

                if (panel != null) {
                    viewModel.authModel.savePanel(panel)
                }

                // An unconfirmed account is logged out again: its token is cleared and the
                // email-not-validated snackbar (case 2) is shown.
                if (obj!!.confirmed_at == null) {
                    viewModel.loading.set(false)
                    viewModel.tokenManager.clearToken()
                    viewModel.events.onNext(AuthFlowHandler(viewModel, 2))
                } else {
                    val profileLock = obj.profile_lock
                    // A profile lock routes to ResultHandler2 kind 27 with that lock. Otherwise
                    // ScreenActionHandler 26 is posted.
                    if (profileLock != null) {
                        viewModel.events.onNext(ResultHandler2(27, profileLock, viewModel))
                    } else {
                        viewModel.events.onNext(ScreenActionHandler(26))
                    }
                }
            }
        }
        return Unit
    }
}

/*
 * Runs one step of the home screen's user-data flow, chosen by the step number. Step 0 takes a
 * loaded user, fills the session observer and two view-model strings, and queues step 1 on the
 * event subject to paint the toolbar. It may also queue a notification request, and it starts a
 * panel lookup whose subscription is kept in the view model's disposables. Step 1 copies the
 * stored strings into the activity's toolbar. Any other step registers the user with OneSignal
 * once notification permission is granted.
 */
package app.survey

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import app.survey.ActionHandler
import app.action.ActionPerformer
import app.data.AuthRepository
import app.flow.CallbackFunction
import app.navigation.NavArgs
import app.ui.BaseActivity
import app.logging.Logger2
import com.alvatix.isay.R
import com.onesignal.OneSignal
import com.fenlevio.core.entity.domain.User
import core.CoreApplication

/**
 * Survey home helper.
 */
class HomeDataAction(private val viewModel: AuthViewModel, private val step: Int) : ActionHandler {
    override fun invoke(param: Any?): Any {
        when (step) {
            0 -> {
                val repository = viewModel.events
                val user = param as User
                val answersShort = user.answersShort
                // Without the short answers, both strings are cleared and step 1 is not queued.
                // Step 1's non-null assertions are therefore only reached after this branch has
                // filled the strings.
                if (answersShort != null) {
                    viewModel.sessionObserver.title.set(answersShort.firstname + " " + answersShort.surname)
                    val observable = viewModel.sessionObserver.points
                    observable.set(String.format(viewModel.resourceModel.getMenuLabel(R.string.menu_points), user.balance.toString()))
                    viewModel.sessionObserver.pointsCount.set(user.balance.toString())
                    // email ends up holding the balance text and password the formatted points
                    // label. For a balance of 120, email is "120" and password is the your-points
                    // string formatted with "120".
                    viewModel.email = user.balance.toString()
                    viewModel.password = String.format(viewModel.resourceModel.getMenuLabel(R.string.general_label_your_points), user.balance.toString())
                    repository.onNext(HomeDataAction(viewModel, 1))
                } else {
                    viewModel.email = null
                    viewModel.password = null
                }
                // The OneSignal step is requested when the flag is set or missing, since the
                // lookup defaults to true.
                if (viewModel.resourceModel.getBooleanResource(R.bool.is_onesignal_enabled, true)) {
                    Logger2.logDebug()
                    repository.onNext(ResultHandler2(11, viewModel, user))
                }
                val panel = user.panel
                // The request runs on the IO scheduler and delivers on the main scheduler. Adding
                // it to disposables ties its lifetime to the view model's container.
                if (panel != null) viewModel.disposables.add(
                    (viewModel.getAuthModel() as AuthRepository).service.panelShow(CoreApplication.CLIENT_UUID,
                        panel.id.toString(), NavArgs.DEFAULT)
                        .map(FunctionAdapter(16, ResponseMapper(17)))
                        .subscribeOn(viewModel.ioScheduler)
                        .observeOn(viewModel.mainScheduler)
                        .subscribe(
                            ErrorConsumer(2, CallbackFunction(25)),
                            ErrorConsumerDispatcher(1, CallbackFunction(26))
                        )
                )
            }
            1 -> {
                val activity = param as ActionPerformer
                val updatedTitle = viewModel.password!!
                (activity as BaseActivity).setToolbarTitle(updatedTitle)

                val updatedPoints = viewModel.email!!
                // Either toolbar view may be absent, in which case that part is skipped.
                val toolbarPoints = activity.toolbarPointsView
                if (toolbarPoints != null) {
                    toolbarPoints.text = updatedPoints
                }
                val toolbarImage = activity.toolbarImageView
                if (toolbarImage != null) {
                    toolbarImage.visibility = View.VISIBLE
                }
            }
            else -> {
                val activity = param as ActionPerformer
                Logger2.logDebug()
                if (ContextCompat.checkSelfPermission(activity as BaseActivity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    Logger2.logDebug()
                    val user = (viewModel.getAuthModel() as AuthRepository).getUser()

                    // Login is called only when the current external id differs from the user's
                    // uuid, so repeated runs do not log in again.
                    if (OneSignal.getUser().externalId != user.uuid) {
                        OneSignal.login(user.uuid)
                    }
                    // Add/update the panel_id tag
                    user.panel?.let {
                        OneSignal.getUser().addTag("panel_id", it.id.toString())
                    }
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) { OneSignal.getUser().pushSubscription.optIn() }
                }
            }
        }
        return kotlin.Unit
    }
}

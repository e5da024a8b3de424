/*
 * Runs the on-the-road feature's UI steps, chosen by actionId, against a HomeOnTheRoadViewModel.
 * The steps are an info dialog, resolving a pending notification or location permission request,
 * switching the feature, and the background-location request with its denial dialog. Error
 * handlers log and fall back to the activate label. The class also serves as its own error
 * callback, with actionId 6, for the permission request. p1 is cast to whatever the branch
 * expects, and invoke returns Unit in every branch.
 */
package app.survey

import app.action.ActionPerformer
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.logging.Logger2
import app.ui.BaseActivity
import com.alvatix.isay.R
import com.fenlevio.core.entity.DialogConfiguration
import io.reactivex.android.schedulers.AndroidSchedulers

class OnTheRoadHandler(val viewModel: HomeOnTheRoadViewModel, val actionId: Int) :
    ActionHandler {
    override fun invoke(p1: Any?): Any {
        when (actionId) {
            0 -> {
                val dialogConfiguration = DialogConfiguration().apply {
                    title = viewModel.resourceModel.getLabel(R.string.on_the_road_info_button_info_title)
                    message =
                        viewModel.resourceModel.getLabel(R.string.on_the_road_info_button_info_description)
                    negBtnText = "OK"
                    negBtnAction = DialogConfigSupplier(0)
                }
                (p1 as BaseActivity).showConfiguredDialog(dialogConfiguration)
            }
            // Runs when the user comes back from a permission prompt. Two SharedPreferences flags
            // record which request was pending. The notification flag is checked first, so when
            // both flags are set, only the notification flag is handled on this call.
            1 -> {
                val activity = p1 as BaseActivity
                val onTheRoadEnabled = viewModel.onTheRoadEnabled
                if (viewModel.sharedPreferences.getBoolean(
                        "onTheRoadPendingNotificationsAccessRequest",
                        false
                    )
                ) {
                    if (ContextCompat.checkSelfPermission(
                            activity,
                            "android.permission.POST_NOTIFICATIONS"
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // On grant, the flag is cleared so that a later call doesn't handle the
                        // same request again. If the toggle is already on, setOnTheRoad(true) is
                        // called directly, because setting an ObservableField to the value it
                        // already holds does not notify its observers. Otherwise the toggle is
                        // turned on.
                        Logger2.logInfo()
                        viewModel.sharedPreferences.edit()
                            .putBoolean("onTheRoadPendingNotificationsAccessRequest", false).apply()
                        if (onTheRoadEnabled.get()) {
                            viewModel.setOnTheRoad(true)
                        } else {
                            onTheRoadEnabled.set(true)
                        }
                    } else {
                        // On denial, the flag is still cleared and the toggle is switched off.
                        viewModel.sharedPreferences.edit()
                            .putBoolean("onTheRoadPendingNotificationsAccessRequest", false).apply()
                        onTheRoadEnabled.set(false)
                    }
                } else if (viewModel.sharedPreferences.getBoolean(
                        "onTheRoadPendingLocationAccessRequest",
                        false
                    )
                ) {
                    // This is the same grant or deny handling as the notification case, but for
                    // fine location and its own flag.
                    if (ContextCompat.checkSelfPermission(
                            activity,
                            "android.permission.ACCESS_FINE_LOCATION"
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        Logger2.logInfo()
                        viewModel.sharedPreferences.edit()
                            .putBoolean("onTheRoadPendingLocationAccessRequest", false).apply()
                        if (onTheRoadEnabled.get()) {
                            viewModel.setOnTheRoad(true)
                        } else {
                            onTheRoadEnabled.set(true)
                        }
                    } else {
                        viewModel.sharedPreferences.edit()
                            .putBoolean("onTheRoadPendingLocationAccessRequest", false).apply()
                        onTheRoadEnabled.set(false)
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContextCompat.checkSelfPermission(
                            activity,
                            "android.permission.ACCESS_BACKGROUND_LOCATION"
                        )
                    }
                    // With no pending request, the toggle always ends off.
                    onTheRoadEnabled.set(false)
                }
            }
            // p1 is the new toggle value and goes straight to setOnTheRoad.
            2 -> {
                Logger2.logInfo()
                viewModel.setOnTheRoad(p1 as Boolean)
            }
            // On the error path, the stack trace is printed and the view model shows its activate
            // label again.
            3 -> {
                (p1 as Throwable).run {
                    toString()
                    Logger2.logInfo()
                    printStackTrace()
                    HomeOnTheRoadViewModel.showActivateLabel(viewModel)
                }
            }
            // Requests background location. shouldShowRequestPermissionRationale is false both
            // before the first request and after the user chose not to be asked again. On versions
            // strictly above Q, that case gets a dialog instead of a request, while Q itself takes
            // the request path.
            4 -> {
                val activity = p1 as BaseActivity
                val shouldShowRationale =
                    activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_BACKGROUND_LOCATION")
                Logger2.logInfo()
                Logger2.logInfo()
                if (!shouldShowRationale && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    // The dialog has one button, because posBtnText is null, and that button runs
                    // PendingAccessAction with mode 1. Dismissing the dialog runs ResetFlagAction2
                    // with mode 0.
                    val dialogConfiguration = DialogConfiguration().apply {
                        title =
                            viewModel.resourceModel.getLabel(R.string.surveys_error_label_location_denied_title)
                        message =
                            viewModel.resourceModel.getLabel(R.string.surveys_error_label_location_denied_description)
                        negBtnText =
                            viewModel.resourceModel.getLabel(R.string.general_label_yes)
                        negBtnAction = PendingAccessAction(viewModel, activity, 1)
                        posBtnText = null
                        cancelAction = ResetFlagAction2(viewModel, 0)
                    }
                    activity.showConfiguredDialog(dialogConfiguration)
                } else {
                    // Results go to ResultHandler2(13). Errors go to a handler with
                    // actionId 6, which falls into this class's else branch.
                    val resultHandler = ResultHandler2(13, viewModel, activity)
                    val errorHandler = OnTheRoadHandler(viewModel, 6)
                    // The request uses requestCodeSecond and both subscribes and observes on the
                    // main thread. The subscription is held in the view model's disposables.
                    viewModel.disposables.add(
                        activity.requestPermissionsObservable(
                            arrayOf("android.permission.ACCESS_BACKGROUND_LOCATION"),
                            viewModel.requestCodeSecond
                        )
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ resultHandler(it) }, { errorHandler(it) })
                    )
                }
            }
            // Handled the same way as actionId 3.
            5 -> {
                (p1 as Throwable).run {
                    toString()
                    Logger2.logInfo()
                    printStackTrace()
                    HomeOnTheRoadViewModel.showActivateLabel(viewModel)
                }
            }
            else -> {
                (p1 as Throwable?).run {
                    // Here p1 may be null and no stack trace is printed, but the activate label is
                    // still shown.
                    toString()
                    Logger2.logInfo()
                    HomeOnTheRoadViewModel.showActivateLabel(viewModel)
                }
            }
        }
        return Unit
    }
}

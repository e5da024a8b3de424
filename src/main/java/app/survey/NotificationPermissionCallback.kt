/*
 * Decides, after a permission event, whether the on-the-road feature may start. It checks the
 * notification permission first, then fine location, then background location on Android 10 and
 * later. When every needed grant is present it calls onPermissionsGranted, and a missing location
 * grant is reported by pushing a handler onto the parent's event stream. A missing notification
 * grant either requests it again or shows an explanatory dialog, and the argument must be the
 * current activity.
 */
package app.survey

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import com.alvatix.isay.R
import com.fenlevio.core.entity.DialogConfiguration
import io.reactivex.android.schedulers.AndroidSchedulers
import androidx.core.content.ContextCompat
import app.ui.BaseActivity
import app.action.ActionPerformer
import app.logging.Logger

class NotificationPermissionCallback(
    private val viewModel: HomeOnTheRoadViewModel,
    private val grantFlag: Boolean,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        // The argument is cast to ActionPerformer and then to BaseActivity; any other type throws
        // ClassCastException.
        val action = p1 as ActionPerformer
        if (((action as BaseActivity).let {
                ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.POST_NOTIFICATIONS
                )
            }) == PackageManager.PERMISSION_GRANTED
        ) {
            if (action.let {
                    ContextCompat.checkSelfPermission(
                        it,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                } == PackageManager.PERMISSION_GRANTED) {
                Logger.debug()
                // Background location is a separate permission only from API 29, so older devices
                // pass on fine location alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (action.let {
                            ContextCompat.checkSelfPermission(
                                it,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            )
                        } == PackageManager.PERMISSION_GRANTED) {
                        Logger.debug()
                        viewModel.onPermissionsGranted()
                    } else {
                        // The safe calls mean nothing is emitted when the view model has no
                        // parent.
                        viewModel.parent?.events?.onNext(
                            OnTheRoadHandler(viewModel,4))
                    }
                } else {
                    viewModel.onPermissionsGranted()
                }
            } else {
                Logger.debug()
                viewModel.parent?.let { subscription ->
                    subscription.events.onNext(
                        ResultHandler2(12, viewModel, subscription)
                    )
                }
            }
        } else {
            // The permission is requested again only when the system would show a rationale;
            // otherwise the user gets a dialog instead.
            if (action.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS))
            {
                // Results go to PermissionResultHandler2 with grantFlag passed through, errors go
                // to OnTheRoadHandler case 3, and the subscription is kept in the view model's
                // disposables.
                viewModel.disposables.add(
                    action.requestPermissionsObservable(
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        viewModel.requestCodeThird
                    )
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            ConsumerDispatcher(
                                11,
                                PermissionResultHandler2(
                                    viewModel,
                                    action,
                                    grantFlag
                                )
                            ),
                            ConsumerDispatcher(
                                12,
                                OnTheRoadHandler(viewModel,3)
                            )
                        )
                )
            } else {
                // The dialog's only button is the negative one, labelled yes, which runs
                // PendingAccessAction case 2; cancelling runs ResetFlagAction2 case 2.
                action.showConfiguredDialog(
                    DialogConfiguration().apply {
                        title = viewModel.resourceModel.getMenuLabel(R.string.surveys_error_label_notifications_disabled_title)
                        message = viewModel.resourceModel.getMenuLabel(R.string.surveys_error_label_notifications_disabled_description)
                        negBtnText = viewModel.resourceModel.getMenuLabel(R.string.general_label_yes)
                        negBtnAction = PendingAccessAction(viewModel,action,2)
                        cancelAction = ResetFlagAction2(viewModel,2)
                    }
                )
            }
        }
        return Unit
    }
}

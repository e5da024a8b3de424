/*
 * Takes the current activity as the performer, checks RECORD_AUDIO, and from the result chooses a
 * dialog, a system settings screen or a runtime permission request. State is kept in the view
 * model's shared preferences (a pending exact-alarm flag, the microphone deny counter and the
 * "fluzo" flag) and in the view model's toggleInProgress and subscription fields. Dialog buttons
 * pass control to PermissionRequestAction and ResetFlagAction instances chosen by kind. The result
 * of a permission request goes to PermissionResultHandler together with the deny count read before
 * the request.
 */
package app.survey

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import app.logging.Logger
import app.action.ActionPerformer
import app.ui.BaseActivity
import com.alvatix.isay.R
import com.fenlevio.core.entity.DialogConfiguration
import core.CoreApplication
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * When the microphone is granted, the exact-alarm permission is handled next, and once that is
 * granted audio listening is stored as on and reported, and the view model is marked active.
 * When the microphone is denied, a settings dialog shows
 * after more than one recorded denial; otherwise the permission is requested.
 */
class MicrophonePermissionAction(private val viewModel: AudioListeningViewModel, private val showRationale: Boolean, private val fromSettings: Boolean) : (Any?) -> Unit {
    override operator fun invoke(`performer`: Any?) {
        // The performer must be both an ActionPerformer and a BaseActivity; otherwise these casts
        // throw ClassCastException.
        `performer` as ActionPerformer
        val activity = (`performer` as BaseActivity)
        val permissionObservable: Int
        permissionObservable = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
        if (permissionObservable == PackageManager.PERMISSION_GRANTED) {
            Logger.debug()
            if (!activity.hasExactAlarmPermission()) {
                // While a schedule-exact-alarm request is marked pending, nothing is shown again;
                // the flag is set just before the settings screen opens below.
                if (!viewModel.sharedPreferences.getBoolean("pendingScheduleExactAlarmRequest", false)) {
                    // This branch reads the microphone deny counter, not a separate exact-alarm
                    // counter; a count of 2 or more shows an explanation dialog instead of opening
                    // settings directly.
                    if (viewModel.sharedPreferences.getInt("record_audio_permission_deny_count", 0) > 1) {
                        // Show Rationale Popup
                        val config = DialogConfiguration()
                        config.title = viewModel.resourceModel.getMenuLabel(R.string.general_alert_allow_exact_alarms_title)
                        config.message = viewModel.resourceModel.getMenuLabel(R.string.general_alert_allow_exact_alarms_message)
                        config.posBtnText = viewModel.resourceModel.getMenuLabel(R.string.general_label_ok)
                        // OK passes the performer to PermissionRequestAction kind 1; cancel and
                        // dismiss use ResetFlagAction kinds 3 and 0.
                        config.posBtnAction = PermissionRequestAction(viewModel, `performer`, 1)
                        config.negBtnText = viewModel.resourceModel.getMenuLabel(R.string.general_label_cancel)
                        config.negBtnAction = ResetFlagAction(viewModel, 3)
                        config.dismissAction = ResetFlagAction(viewModel, 0)
                        activity.showConfiguredDialog(config)
                    } else {
                        viewModel.sharedPreferences.edit().apply {
                            putBoolean("pendingScheduleExactAlarmRequest", true)
                            apply()
                        }
                        // The intent sets only the action ACTION_REQUEST_SCHEDULE_EXACT_ALARM and
                        // carries no package data.
                        activity.startActivity(Intent().apply {
                            action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                        })
                    }
                }
            } else {
                // The manufacturer is read and logged only while "fluzo" is still unset, which is
                // before the first time this path stores it.
                if (!viewModel.sharedPreferences.getBoolean("fluzo", false)) {
                    val manufacturer = Build.MANUFACTURER
                    Logger.debug()
                }
                val audioListeningManager = CoreApplication.audiolisteningManager
                // With both permissions granted, "fluzo" is stored as true and the ad manager
                // starts listening.
                viewModel.sharedPreferences.edit().putBoolean("fluzo", true).apply()
                viewModel.adManager.startListening()

                if (!viewModel.isActive.get()) {
                    viewModel.isActive.set(true)
                }
            }
        } else {
            Logger.debug()
            val prefs = viewModel.sharedPreferences
            val disposables = viewModel.disposables
            // The count is read before any request is made and handed to PermissionResultHandler;
            // this code does not update it.
            val requestMicrophonePermissionDenyCount = prefs.getInt("record_audio_permission_deny_count", 0)
            Logger.debug()
            // "fluzo" is set to true on the denied path as well.
            viewModel.sharedPreferences.edit().apply {
                putBoolean("fluzo", true)
                apply()
            }
            // A count of 2 or more shows the turn-on-microphone dialog; a count of 0 or 1 asks the
            // system again.
            if (requestMicrophonePermissionDenyCount > 1) {
                // toggleInProgress stops a second dialog from stacking on one that is already
                // showing; this code sets it but never clears it.
                if (!viewModel.toggleInProgress) {
                    viewModel.toggleInProgress = true
                    Logger.debug()
                    val config = DialogConfiguration()
                    config.title = viewModel.resourceModel.getMenuLabel(R.string.general_alert_turn_on_microphone_title)
                    config.message = viewModel.resourceModel.getMenuLabel(R.string.general_alert_turn_on_microphone_message)
                    config.posBtnText = viewModel.resourceModel.getMenuLabel(R.string.general_label_ok)
                    config.posBtnAction = PermissionRequestAction(viewModel, `performer`, 0)
                    config.negBtnText = viewModel.resourceModel.getMenuLabel(R.string.general_label_cancel)
                    config.negBtnAction = ResetFlagAction(viewModel, 1)
                    config.dismissable = true
                    // Cancel, back or outside taps run ResetFlagAction kinds 1 and 2, while OK
                    // runs PermissionRequestAction kind 0.
                    config.cancelAction = ResetFlagAction(viewModel, 2)
                    activity.showConfiguredDialog(config)
                }
            } else {
                viewModel.apply {
                    // Drop a permission request that is still pending
                    this.subscription?.also {
                        disposables.remove(it)
                        this.subscription?.dispose()
                        this.subscription = null
                    }

                    // Request code 5123 is used. Both subscribing and observing happen on the main
                    // thread, and errors go to SoundBuddyActions kind 1.
                    this.subscription = activity.requestPermissionsObservable(arrayOf(Manifest.permission.RECORD_AUDIO), 5123)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    PermissionResultHandler(`performer`, viewModel, fromSettings, showRationale, requestMicrophonePermissionDenyCount)::invoke,
                                    SoundBuddyActions(viewModel, 1)::invoke
                            )
                    // The subscription is kept in the field so that a later call can remove and
                    // dispose of it in the block above.
                    disposables.add(this.subscription!!)
                }
            }

        }
    }
}

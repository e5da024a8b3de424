/*
 * Sends the user to a system settings screen and first records in the view model's
 * SharedPreferences that a request is pending. Kind 0 clears toggle-in-progress, sets
 * pendingMicrophoneAccessRequest, navigates through the performer to the app settings deep link,
 * and switches isActive off. Any other kind sets pendingScheduleExactAlarmRequest and starts the
 * system exact-alarm request intent.
 */
package app.survey;

import android.content.Intent;
import android.content.SharedPreferences;

import app.survey.Action0;
import kotlin.Unit;
import app.action.ActionPerformer;
import app.ui.BaseActivity;

public final class PermissionRequestAction implements Action0 {
    public final int kind;
    public final ActionPerformer performer;
    public final AudioListeningViewModel viewModel;

    public PermissionRequestAction(AudioListeningViewModel audioListeningViewModel, ActionPerformer actionPerformer, int kind) {
        this.kind = kind;
        this.viewModel = audioListeningViewModel;
        this.performer = actionPerformer;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.viewModel.setToggleInProgress(false);
                SharedPreferences.Editor editor = this.viewModel.getSharedPreferences().edit();
                editor.putBoolean("pendingMicrophoneAccessRequest", true);
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the flag already reads true when navigation starts.
                editor.apply();
                ActionPerformer.navigate(this.performer, "talkonline://screen/app_settings_screen");
                this.viewModel.isActive().set(false);
                return Unit.INSTANCE;
            default:
                SharedPreferences.Editor editor2 = this.viewModel.getSharedPreferences().edit();
                editor2.putBoolean("pendingScheduleExactAlarmRequest", true);
                editor2.apply();
                ActionPerformer actionPerformer = this.performer;
                // Any kind other than 0 starts the intent on the performer directly, so the
                // performer must be a BaseActivity or this cast throws.
                BaseActivity baseActivity = (BaseActivity) actionPerformer;
                Intent intent = new Intent();
                intent.setAction("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
                baseActivity.startActivity(intent);
                return Unit.INSTANCE;
        }
    }
}

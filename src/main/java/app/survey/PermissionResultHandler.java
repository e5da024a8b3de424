/*
 * Reacts to a permission result for the audio listening view model, and only when the request code
 * is 5123; other codes return with no change. If RECORD_AUDIO is now granted, it resets the stored
 * deny count to 0 and retries setAudioListening with the enabled and force values captured at
 * construction. If it is still denied, it either opens the app settings deep link or stores a
 * higher deny count. Both denied paths switch isActive off.
 */
package app.survey;

import android.content.SharedPreferences;

import androidx.databinding.ObservableBoolean;

import com.fenlevio.core.entity.PermissionResult;

import app.survey.ActionHandler;
import androidx.core.content.ContextCompat;
import kotlin.Unit;
import app.logging.Logger2;
import app.action.ActionPerformer;
import app.ui.BaseActivity;

public final class PermissionResultHandler implements ActionHandler {
    public final ActionPerformer performer;
    public final AudioListeningViewModel viewModel;
    public final boolean enabled;
    public final boolean force;
    /**
     * The deny count known when the handler was built. The denied path writes denyCount + 1 from
     * this value, not from a fresh read of preferences.
     */
    public final int denyCount;

    public PermissionResultHandler(ActionPerformer actionPerformer, AudioListeningViewModel audioListeningViewModel, boolean enabled, boolean force, int denyCount) {
        this.performer = actionPerformer;
        this.viewModel = audioListeningViewModel;
        this.enabled = enabled;
        this.force = force;
        this.denyCount = denyCount;
    }

    @Override
    public final Object invoke(Object obj) {
        ObservableBoolean isActive = this.viewModel.isActive();
        PermissionResult permissionResult = (PermissionResult) obj;
        if (permissionResult.getRequestCode() == 5123) {
            ActionPerformer actionPerformer = this.performer;
            BaseActivity baseActivity = (BaseActivity) actionPerformer;
            // 0 is PackageManager.PERMISSION_GRANTED, so this checks the current grant rather than
            // trusting the result's own fields.
            if (ContextCompat.checkSelfPermission(baseActivity, "android.permission.RECORD_AUDIO") == 0) {
                Logger2.logInfo();
                SharedPreferences.Editor editor = this.viewModel.getSharedPreferences().edit();
                editor.putInt("record_audio_permission_deny_count", 0);
                editor.apply();
                this.viewModel.setAudioListening(this.enabled, this.force);
            } else if (this.denyCount > 1) {
                baseActivity.openDeepLink("talkonline://screen/app_settings_screen", null);
                isActive.set(false);
            } else {
                SharedPreferences.Editor editor2 = this.viewModel.getSharedPreferences().edit();
                editor2.putInt("record_audio_permission_deny_count", denyCount + 1);
                editor2.apply();
                isActive.set(false);
            }
        }
        return Unit.INSTANCE;
    }
}

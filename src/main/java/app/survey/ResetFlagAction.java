/*
 * Clears flags in the audio view model's SharedPreferences, with the exact steps chosen by kind.
 * Kinds 0 to 2 write false under "fluzo" and switch isActive off. Kinds 1 and 2 also clear
 * toggle-in-progress first. Any other kind only clears pendingScheduleExactAlarmRequest, the flag
 * PermissionRequestAction sets before opening the exact-alarm screen.
 */
package app.survey;

import android.content.SharedPreferences;

import app.survey.Action0;
import kotlin.Unit;

public final class ResetFlagAction implements Action0 {
    public final int kind;
    public final AudioListeningViewModel viewModel;

    public ResetFlagAction(AudioListeningViewModel audioListeningViewModel, int kind) {
        this.kind = kind;
        this.viewModel = audioListeningViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Kind 0 differs from kinds 1 and 2 only in leaving the toggle-in-progress state as it
            // is.
            case 0:
                SharedPreferences.Editor editor = this.viewModel.getSharedPreferences().edit();
                editor.putBoolean("fluzo", false);
                editor.apply();
                this.viewModel.isActive().set(false);
                return Unit.INSTANCE;
            case 1:
                this.viewModel.setToggleInProgress(false);
                SharedPreferences.Editor editor2 = this.viewModel.getSharedPreferences().edit();
                editor2.putBoolean("fluzo", false);
                editor2.apply();
                this.viewModel.isActive().set(false);
                return Unit.INSTANCE;
            // Same steps as kind 1, so either kind can be used for this reset.
            case 2:
                this.viewModel.setToggleInProgress(false);
                SharedPreferences.Editor editor3 = this.viewModel.getSharedPreferences().edit();
                editor3.putBoolean("fluzo", false);
                editor3.apply();
                this.viewModel.isActive().set(false);
                return Unit.INSTANCE;
            default:
                // Unlike the other kinds, this leaves isActive and toggle-in-progress untouched.
                SharedPreferences.Editor editor4 = this.viewModel.getSharedPreferences().edit();
                editor4.putBoolean("pendingScheduleExactAlarmRequest", false);
                editor4.apply();
                return Unit.INSTANCE;
        }
    }
}

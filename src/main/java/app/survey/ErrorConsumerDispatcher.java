package app.survey;

import io.reactivex.functions.Consumer;

import app.survey.ActionHandler;
import app.survey.RecruitCallback;

/**
 * Consumer that forwards any value, not only errors, to target, with kind selecting the handler
 * type. A target that doesn't match its kind throws ClassCastException when the first value
 * arrives.
 */
public final class ErrorConsumerDispatcher implements Consumer {
    public final int kind;
    public final ActionHandler target;

    public ErrorConsumerDispatcher(int kind, ActionHandler target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        // Kind 0 and anything outside 1–28, negatives included, go to ResultAction. Shared types
        // are 2–5 ProductActionHandler, 8, 9, 12 and 14 PermissionCallback, 10, 21, 25 and 27
        // ScreenActionHandler, and 16–19 SplashNavigationAction.
        switch (this.kind) {
            case 0:
                ((ResultAction) this.target).invoke((Object) value);
                return;
            case 1:
                ((RecruitCallback) this.target).invoke((Object) value);
                return;
            case 2:
                ((ProductActionHandler) this.target).invoke((Object) value);
                return;
            case 3:
                ((ProductActionHandler) this.target).invoke((Object) value);
                return;
            case 4:
                ((ProductActionHandler) this.target).invoke((Object) value);
                return;
            case 5:
                ((ProductActionHandler) this.target).invoke((Object) value);
                return;
            case 6:
                ((LoginStep) this.target).invoke((Object) value);
                return;
            case 7:
                ((RecruitCallback) this.target).invoke((Object) value);
                return;
            case 8:
                ((PermissionCallback) this.target).invoke((Object) value);
                return;
            case 9:
                ((PermissionCallback) this.target).invoke((Object) value);
                return;
            case 10:
                ((ScreenActionHandler) this.target).invoke((Object) value);
                return;
            case 11:
                ((SettingsCallback) this.target).invoke((Object) value);
                return;
            case 12:
                ((PermissionCallback) this.target).invoke((Object) value);
                return;
            case 13:
                ((RouteHandler) this.target).invoke((Object) value);
                return;
            case 14:
                ((PermissionCallback) this.target).invoke((Object) value);
                return;
            case 15:
                ((ResultCallback) this.target).invoke((Object) value);
                return;
            case 16:
                ((SplashNavigationAction) this.target).invoke((Object) value);
                return;
            case 17:
                ((SplashNavigationAction) this.target).invoke((Object) value);
                return;
            case 18:
                ((SplashNavigationAction) this.target).invoke((Object) value);
                return;
            case 19:
                ((SplashNavigationAction) this.target).invoke((Object) value);
                return;
            case 20:
                ((RouteHandler) this.target).invoke((Object) value);
                return;
            case 21:
                ((ScreenActionHandler) this.target).invoke((Object) value);
                return;
            case 22:
                ((PasswordResetAction) this.target).invoke((Object) value);
                return;
            case 23:
                ((PasswordResetAction) this.target).invoke((Object) value);
                return;
            case 24:
                ((FeedbackCallback) this.target).invoke((Object) value);
                return;
            case 25:
                ((ScreenActionHandler) this.target).invoke((Object) value);
                return;
            case 26:
                ((FeedbackCallback) this.target).invoke((Object) value);
                return;
            case 27:
                ((ScreenActionHandler) this.target).invoke((Object) value);
                return;
            case 28:
                ((SurveyListCallback) this.target).invoke((Object) value);
                return;
            default:
                ((ResultAction) this.target).invoke((Object) value);
                return;
        }
    }
}

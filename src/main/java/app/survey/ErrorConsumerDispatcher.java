/*
 * Adapts RxJava's Consumer to an ActionHandler: accept passes each emitted value to target and
 * discards the result. For some kinds, target is first cast to a more specific type and the call
 * goes through that type's invoke. For those kinds the target must be an instance of that type, or
 * accept throws ClassCastException on the first value, not at construction. The remaining kinds
 * call target as a plain ActionHandler and work with any target.
 */
package app.survey;

import io.reactivex.functions.Consumer;

import app.survey.ActionHandler;
import app.survey.RecruitCallback;

public final class ErrorConsumerDispatcher implements Consumer {
    /**
     * Any int is accepted. Values outside 0–28 reach the default branch.
     */
    public final int kind;
    /**
     * Typed as ActionHandler. For the kinds that cast, it must also be an instance of the type
     * that kind names, and this is checked only when accept runs.
     */
    public final ActionHandler target;

    public ErrorConsumerDispatcher(int kind, ActionHandler target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        // Kind 1 is a CallbackFunction, 13 a ResultHandler, 14 an OnTheRoadHandler, 16–19
        // SplashNavigationAction and 22–23 PasswordResetAction; the other kinds call the target as
        // a plain ActionHandler.
        switch (this.kind) {
            // The many identical plain-call branches behave alike, so changing what one kind does
            // means editing only that kind's case.
            case 0:
                this.target.invoke((Object) value);
                return;
            case 1:
                ((app.flow.CallbackFunction) this.target).invoke((Object) value);
                return;
            case 2:
                this.target.invoke((Object) value);
                return;
            case 3:
                this.target.invoke((Object) value);
                return;
            case 4:
                this.target.invoke((Object) value);
                return;
            case 5:
                this.target.invoke((Object) value);
                return;
            case 6:
                this.target.invoke((Object) value);
                return;
            case 7:
                this.target.invoke((Object) value);
                return;
            case 8:
                this.target.invoke((Object) value);
                return;
            case 9:
                this.target.invoke((Object) value);
                return;
            case 10:
                this.target.invoke((Object) value);
                return;
            case 11:
                this.target.invoke((Object) value);
                return;
            case 12:
                this.target.invoke((Object) value);
                return;
            case 13:
                ((ResultHandler) this.target).invoke((Object) value);
                return;
            case 14:
                ((OnTheRoadHandler) this.target).invoke((Object) value);
                return;
            case 15:
                this.target.invoke((Object) value);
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
                this.target.invoke((Object) value);
                return;
            case 21:
                this.target.invoke((Object) value);
                return;
            case 22:
                ((PasswordResetAction) this.target).invoke((Object) value);
                return;
            case 23:
                ((PasswordResetAction) this.target).invoke((Object) value);
                return;
            case 24:
                this.target.invoke((Object) value);
                return;
            case 25:
                this.target.invoke((Object) value);
                return;
            case 26:
                this.target.invoke((Object) value);
                return;
            case 27:
                this.target.invoke((Object) value);
                return;
            case 28:
                this.target.invoke((Object) value);
                return;
            // Negative kinds and kinds above 28 also take this path, so an unknown kind silently
            // acts as a plain ActionHandler call instead of failing.
            default:
                this.target.invoke((Object) value);
                return;
        }
    }
}

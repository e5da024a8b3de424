/*
 * Bridges RxJava's Consumer to a one-argument function: accept hands each emitted value to target
 * and drops whatever target returns. The kind fixed at construction decides which concrete
 * function type target is cast to before the call. Kind and target must therefore be created as a
 * matching pair. A mismatch compiles and constructs without complaint, then fails with
 * ClassCastException on the first emission.
 */
package app.survey;

import io.reactivex.functions.Consumer;

import app.flow.CallbackFunction;
import app.flow.DispatchFunction;
import app.survey.ActionHandler;
import kotlin.jvm.functions.Function1;
import app.survey.RecruitCallback;
import signup.SignUpCallback;

public final class ConsumerCallback implements Consumer {
    /**
     * 0–1 mean DispatchFunction, 2–5 CallbackFunction, 6–7 LoginCallbacks, 8, 10 and 11
     * ErrorHandlerFunction, 9, 13 and 17 RecruitCallback, 12, 14 and 15 SplashAction, 16 and 28
     * SignUpCallback, 18–19 ResultHandler2, 20–23, 25 and 26 StartupCallback, and 24 and 27
     * RouteHandler. Any other value falls to SurveyAnswerHandler.
     */
    public final int kind;
    /**
     * Declared only as Function1 so one class can carry many callback types; accept recovers the
     * real type from kind.
     */
    public final Function1<?, ?> target;

    public ConsumerCallback(int kind, Function1<?, ?> target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        // Each case casts, then invokes. Several kinds name the same target type, so they behave
        // identically: kind 0 and kind 1 both call DispatchFunction.invoke with the value.
        switch (this.kind) {
            case 0:
                ((DispatchFunction) this.target).invoke((Object) value);
                return;
            case 1:
                ((DispatchFunction) this.target).invoke((Object) value);
                return;
            case 2:
                ((CallbackFunction) this.target).invoke((Object) value);
                return;
            case 3:
                ((CallbackFunction) this.target).invoke((Object) value);
                return;
            case 4:
                ((CallbackFunction) this.target).invoke((Object) value);
                return;
            case 5:
                ((CallbackFunction) this.target).invoke((Object) value);
                return;
            case 6:
                ((LoginCallbacks) this.target).invoke((Object) value);
                return;
            case 7:
                ((LoginCallbacks) this.target).invoke((Object) value);
                return;
            case 8:
                ((ErrorHandlerFunction) this.target).invoke((Object) value);
                return;
            case 9:
                ((RecruitCallback) this.target).invoke((Object) value);
                return;
            case 10:
                ((ErrorHandlerFunction) this.target).invoke((Object) value);
                return;
            case 11:
                ((ErrorHandlerFunction) this.target).invoke((Object) value);
                return;
            case 12:
                ((SplashAction) this.target).invoke((Object) value);
                return;
            case 13:
                ((RecruitCallback) this.target).invoke((Object) value);
                return;
            case 14:
                ((SplashAction) this.target).invoke((Object) value);
                return;
            case 15:
                ((SplashAction) this.target).invoke((Object) value);
                return;
            case 16:
                ((SignUpCallback) this.target).invoke((Object) value);
                return;
            case 17:
                ((RecruitCallback) this.target).invoke((Object) value);
                return;
            case 18:
                ((ResultHandler2) this.target).invoke((Object) value);
                return;
            case 19:
                ((ResultHandler2) this.target).invoke((Object) value);
                return;
            case 20:
                ((StartupCallback) this.target).invoke((Object) value);
                return;
            case 21:
                ((StartupCallback) this.target).invoke((Object) value);
                return;
            case 22:
                ((StartupCallback) this.target).invoke((Object) value);
                return;
            case 23:
                ((StartupCallback) this.target).invoke((Object) value);
                return;
            case 24:
                ((RouteHandler) this.target).invoke((Object) value);
                return;
            case 25:
                ((StartupCallback) this.target).invoke((Object) value);
                return;
            case 26:
                ((StartupCallback) this.target).invoke((Object) value);
                return;
            case 27:
                ((RouteHandler) this.target).invoke((Object) value);
                return;
            case 28:
                ((SignUpCallback) this.target).invoke((Object) value);
                return;
            // Negative kinds and kinds above 28 land here too, so an unknown kind is treated as a
            // SurveyAnswerHandler rather than rejected.
            default:
                ((SurveyAnswerHandler) this.target).invoke((Object) value);
                return;
        }
    }
}

/*
 * Leaves the current screen in one of three ways chosen by kind: finish the activity, open the
 * main screen deep link, or both. Kinds 1, 3, 4, 5 and any unlisted kind open the main screen with
 * extra_flags 32768 and keep the current activity. Kind 13 does the same and also finishes. Kind 0
 * opens it with no extras and finishes, and kinds 2 and 6–12 only finish.
 */
package app.survey;

import java.util.Map;

import kotlin.Unit;
import app.action.ActionPerformer;
import app.ui.BaseActivity;
import util.IntentFlags;

public final class ScreenNavigationAction implements Action0 {
    public final int kind;
    /**
     * Every branch casts this to BaseActivity, so a performer of another type fails with
     * ClassCastException only when invoke runs.
     */
    public final ActionPerformer performer;

    public ScreenNavigationAction(ActionPerformer actionPerformer, int kind) {
        this.kind = kind;
        this.performer = actionPerformer;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((BaseActivity) this.performer).openDeepLinkAndFinish("talkonline://screen/main_screen", null);
                return Unit.INSTANCE;
            case 1:
                {
                    Map map = IntentFlags.mapOf("extra_flags", "32768");
                    ((BaseActivity) this.performer).openDeepLink("talkonline://screen/main_screen", map);
                    return Unit.INSTANCE;
                }
            case 2:
                ((BaseActivity) this.performer).finish();
                return Unit.INSTANCE;
            case 3:
                {
                    Map map = IntentFlags.mapOf("extra_flags", "32768");
                    ((BaseActivity) this.performer).openDeepLink("talkonline://screen/main_screen", map);
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    Map map = IntentFlags.mapOf("extra_flags", "32768");
                    ((BaseActivity) this.performer).openDeepLink("talkonline://screen/main_screen", map);
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    Map map = IntentFlags.mapOf("extra_flags", "32768");
                    ((BaseActivity) this.performer).openDeepLink("talkonline://screen/main_screen", map);
                    return Unit.INSTANCE;
                }
            case 6:
                ((BaseActivity) this.performer).finish();
                return Unit.INSTANCE;
            case 7:
                ((BaseActivity) this.performer).finish();
                return Unit.INSTANCE;
            case 8:
                ((BaseActivity) this.performer).finish();
                return Unit.INSTANCE;
            case 9:
                ((BaseActivity) this.performer).finish();
                return Unit.INSTANCE;
            case 10:
                ((BaseActivity) this.performer).finish();
                return Unit.INSTANCE;
            case 11:
                ((BaseActivity) this.performer).finish();
                return Unit.INSTANCE;
            case 12:
                ((BaseActivity) this.performer).finish();
                return Unit.INSTANCE;
            case 13:
                {
                    Map map = IntentFlags.mapOf("extra_flags", "32768");
                    ((BaseActivity) this.performer).openDeepLinkAndFinish("talkonline://screen/main_screen", map);
                    return Unit.INSTANCE;
                }
            // Negative kinds and kinds above 13 land here and open the main screen without
            // finishing.
            default:
                {
                    Map map = IntentFlags.mapOf("extra_flags", "32768");
                    ((BaseActivity) this.performer).openDeepLink("talkonline://screen/main_screen", map);
                    return Unit.INSTANCE;
                }
        }
    }
}

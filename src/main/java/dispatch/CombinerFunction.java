package dispatch;

import io.reactivex.functions.Function3;

/**
 * Combines a state view model's three flags (content shown, loading, enabled) into its error flag:
 * nothing to show and nothing loading while the screen is enabled.
 */
public final class CombinerFunction implements Function3 {
    public final int kind;

    public CombinerFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object empty, Object loading, Object enabled) {
        return (Boolean) empty && !(Boolean) loading && (Boolean) enabled;
    }
}

package views;

import android.view.View;

/**
 * The binding of an included layout that has no expressions of its own (normally the toolbar
 * include): the enclosing binding hands it the included root when its layout has one.
 */
public final class ViewUtils {
    public final View rootView;

    private ViewUtils(View rootView) {
        this.rootView = rootView;
    }

    public static ViewUtils bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ViewUtils(rootView);
    }
}

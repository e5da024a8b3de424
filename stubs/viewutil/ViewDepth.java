// Stand-in for the library's view-elevation helper: the view's Z as ViewCompat reports it.
package viewutil;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewDepth {
    private ViewDepth() {
    }

    public static float getZ(View view) {
        return ViewCompat.getZ(view);
    }
}

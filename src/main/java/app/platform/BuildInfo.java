package app.platform;

import android.os.Build;

/** The platform's build facts. */
public final class BuildInfo {
    public static final Integer apiLevel = Build.VERSION.SDK_INT;

    private BuildInfo() {
    }
}

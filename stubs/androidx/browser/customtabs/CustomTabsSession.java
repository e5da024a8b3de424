// Stand-in for androidx.browser's Custom Tabs session (library not served): a session with one browser; prefetching is not done here, so mayLaunchUrl reports false.
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import java.util.List;

public final class CustomTabsSession {
    final CustomTabsCallback callback;
    final ComponentName componentName;

    CustomTabsSession(CustomTabsCallback callback, ComponentName componentName) {
        this.callback = callback;
        this.componentName = componentName;
    }

    public boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        return false;
    }
}

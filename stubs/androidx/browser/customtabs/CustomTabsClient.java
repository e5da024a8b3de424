// Stand-in for androidx.browser's Custom Tabs client (library not served): binds a browser's Custom Tabs service; the service protocol (warm-up, sessions) is not spoken here, so warm-up reports false.
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class CustomTabsClient {
    static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    final IBinder service;
    final ComponentName componentName;

    CustomTabsClient(IBinder service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection connection) {
        Intent intent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
        if (packageName != null && !packageName.isEmpty()) intent.setPackage(packageName);
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    public boolean warmup(long flags) {
        return false;
    }

    public CustomTabsSession newSession(CustomTabsCallback callback) {
        return new CustomTabsSession(callback, componentName);
    }
}

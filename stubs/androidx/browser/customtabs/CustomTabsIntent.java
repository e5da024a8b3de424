// Stand-in for androidx.browser's Custom Tabs intent (library not served): the VIEW intent that opens a page in a browser, tied to its session's browser when there is one.
package androidx.browser.customtabs;

import android.content.Intent;

public final class CustomTabsIntent {
    public final Intent intent;

    CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);

        public Builder(CustomTabsSession session) {
            if (session != null && session.componentName != null) intent.setPackage(session.componentName.getPackageName());
        }

        public CustomTabsIntent build() {
            return new CustomTabsIntent(intent);
        }
    }
}

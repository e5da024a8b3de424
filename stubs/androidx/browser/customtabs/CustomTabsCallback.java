// Stand-in for androidx.browser's Custom Tabs callback (library not served): the browser's navigation events, which nothing here sends.
package androidx.browser.customtabs;

public class CustomTabsCallback {
}

// Stand-in for the library's per-view registry (private in the served androidx): a weak map keyed by view.
package viewutil;

import java.util.WeakHashMap;

public final class ViewRegistry {
    public static final WeakHashMap views = new WeakHashMap();

    private ViewRegistry() {
    }
}

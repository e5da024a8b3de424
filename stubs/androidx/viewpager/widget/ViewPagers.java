// Stand-in access to ViewPager's package-private dataSetChanged (the refresh its own adapter observer runs).
package androidx.viewpager.widget;

public final class ViewPagers {
    private ViewPagers() {
    }

    public static void dataSetChanged(ViewPager pager) {
        pager.dataSetChanged();
    }
}

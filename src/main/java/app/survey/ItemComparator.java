/*
 * Packs many unrelated orderings into one Comparator, chosen by kind at construction. Compare
 * casts both arguments to the type that kind expects, so sorting elements of another type fails
 * with ClassCastException mid-sort. Most branches order ascending by a number or key. The
 * TimedItem and SortableItem branches order descending, and the View Z branch puts the highest Z
 * first.
 */
package app.survey;

import android.view.View;

import com.fenlevio.core.entity.api.SurveyPage;
import com.fenlevio.core.entity.domain.ProductCategory;
import com.fenlevio.core.entity.domain.SurveyQuestion;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Comparator;
import java.util.WeakHashMap;

import common.WeightedItem;
import compare.Comparisons;
import history.TimedItem;
import keys.SortKeyHolder;
import ordering.OrderedItem;
import ranking.RankedItem;
import recycler.HeaderRow;
import recycler.ListRow;
import sizing.SizedItem;
import sorting.SortableItem;
import viewutil.ViewDepth;
import viewutil.ViewRegistry;

public final class ItemComparator implements Comparator {
    /**
     * Fixed per instance. Values above 16 or below 0 use the WeightedItem ordering.
     */
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ProductCategory productCategory = (ProductCategory) obj;
                ProductCategory productCategory2 = (ProductCategory) obj2;
                return Comparisons.compare(productCategory.getSequence(), productCategory2.getSequence());
            case 1:
                return Comparisons.compare(((SurveyPage) obj).getSequence(), ((SurveyPage) obj2).getSequence());
            case 2:
                return Comparisons.compare(((SurveyQuestion) obj).getSequence(), ((SurveyQuestion) obj2).getSequence());
            case 3:
                return ((ListRow) obj).position - ((ListRow) obj2).position;
            case 4:
                HeaderRow headerRow = (HeaderRow) obj;
                HeaderRow headerRow2 = (HeaderRow) obj2;
                // Rows with a recyclerView come before rows without. Next, immediate rows come
                // first, then higher velocity, then smaller distance, otherwise 0. Example: both
                // attached, neither immediate, velocities 5 and 3 give 3 - 5 = -2, so the
                // velocity-5 row sorts first.
                return (headerRow.recyclerView == null) != (headerRow2.recyclerView == null) ? headerRow.recyclerView == null ? 1 : -1 : headerRow.immediate == headerRow2.immediate ? headerRow2.velocity != headerRow.velocity ? headerRow2.velocity - headerRow.velocity : headerRow.distance != headerRow2.distance ? headerRow.distance - headerRow2.distance : 0 : headerRow.immediate ? -1 : 1;
            case 5:
                TimedItem timedItem = (TimedItem) obj;
                TimedItem timedItem2 = (TimedItem) obj2;
                Long l = timedItem.timestamp;
                // A null timestamp on the first item returns -1 and on the second returns 1, so
                // nulls go first. Otherwise the comparison is reversed: timestamps 200 and 100
                // give 100.compareTo(200) = -1, so 200 sorts first.
                return l == null ? -1 : timedItem2.timestamp == null ? 1 : timedItem2.timestamp.compareTo(l);
            case 6:
                SortableItem sortableItem = (SortableItem) obj;
                SortableItem sortableItem2 = (SortableItem) obj2;
                // Same rule as the TimedItem branch, applied to time: nulls first, then larger
                // values first.
                return sortableItem.time == null ? -1 : sortableItem2.time == null ? 1 : sortableItem2.time.compareTo(sortableItem.time);
            case 7:
                View view = (View) obj;
                View view2 = (View) obj2;
                WeakHashMap weakHashMap = ViewRegistry.views;
                // Higher Z sorts first. Z 4 against 2 returns -1, 2 against 4 returns 1, and equal
                // Z returns 0.
                float m = ViewDepth.getZ(view);
                float m2 = ViewDepth.getZ(view2);
                if (m <= m2) {
                    return m < m2 ? 1 : 0;
                }
                return -1;
            case 8:
                // IPv4 addresses map to 0 and all others to 1, so IPv4 sorts ahead. Two addresses
                // of the same family compare equal.
                return Comparisons.compare(!(((InetAddress) obj) instanceof Inet4Address) ? 1 : 0, !(((InetAddress) obj2) instanceof Inet4Address) ? 1 : 0);
            case 9:
                return Comparisons.compare(((SortKeyHolder) obj).key, ((SortKeyHolder) obj2).key);
            case 10:
                return Comparisons.compare((String) obj, (String) obj2);
            case 11:
                return Comparisons.compare(((SortKeyHolder) obj).key, ((SortKeyHolder) obj2).key);
            case 12:
                return ((View) obj).getTop() - ((View) obj2).getTop();
            case 13:
                return ((SizedItem) obj).size - ((SizedItem) obj2).size;
            case 14:
                return ((OrderedItem) obj).order - ((OrderedItem) obj2).order;
            case 15:
                return Comparisons.compare(((RankedItem) obj).rank, ((RankedItem) obj2).rank);
            case 16:
                // Only slot 0 is compared, so arrays that agree there compare equal whatever
                // follows, and an empty array throws.
                int[] iArr = (int[]) obj;
                int[] iArr2 = (int[]) obj2;
                return iArr[0] - iArr2[0];
            default:
                return ((WeightedItem) obj).weight - ((WeightedItem) obj2).weight;
        }
    }
}

// Stand-in for a library record ordered by its time, newest first (ItemComparator kind 6).
package sorting;

public class SortableItem {
    public Long time;
}

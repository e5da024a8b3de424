// Stand-in for a library list row ordered by its position (ItemComparator kind 3).
package recycler;

public class ListRow {
    public int position;
}

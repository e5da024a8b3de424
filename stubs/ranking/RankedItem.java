// Stand-in for a library entry ordered by its rank (ItemComparator kind 15).
package ranking;

public class RankedItem {
    public int rank;
}

// Stand-in for a library list entry ordered by weight (ItemComparator's default kind).
package common;

public class WeightedItem {
    public int weight;
}

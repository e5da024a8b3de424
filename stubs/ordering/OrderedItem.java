// Stand-in for a library entry ordered by its order (ItemComparator kind 14).
package ordering;

public class OrderedItem {
    public int order;
}

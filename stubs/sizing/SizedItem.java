// Stand-in for a library entry ordered by its size (ItemComparator kind 13).
package sizing;

public class SizedItem {
    public int size;
}

// Stand-in for a library entry ordered by its key (ItemComparator kinds 9 and 11).
package keys;

public class SortKeyHolder {
    public String key;
}

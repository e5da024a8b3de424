// Stand-in for a library record ordered by its timestamp, newest first (ItemComparator kind 5).
package history;

public class TimedItem {
    public Long timestamp;
}

/*
 * Carries the total row count of table entry after TrackTask inserts an event.
 */
package tracking;

public final class TrackedResult extends TrackResult {
    public int persistedCount;
}

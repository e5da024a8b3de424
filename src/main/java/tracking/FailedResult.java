package tracking;

/** Indicates that nothing happened because of an error. */
public final class FailedResult extends TrackResult {}

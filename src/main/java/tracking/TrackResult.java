package tracking;

/** Outcome of a {@link TrackTask}. */
public abstract class TrackResult {}

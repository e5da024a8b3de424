package tracking;

/** Outcome of a {@link StartupTask}. */
public abstract class StartupResult {}

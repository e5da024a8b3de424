package tracking;

/** Startup outcome that schedules nothing. */
public final class NoResult extends StartupResult {}

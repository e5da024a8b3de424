package stacktrace;

/** Maps a stack trace to another stack trace. */
public interface StackTraceFilter {

  /**
   * Takes one stack trace and returns the trace to use in its place.
   */
  public StackTraceElement[] filter(StackTraceElement[] stackTrace);
}

package callbacks

/** Marks a callback that handles an uncaught exception of the crash reporter. */
interface Callback

/*
 * Carries a delay in seconds, which StartupTask's onPostExecute turns into milliseconds.
 */
package tracking;

public final class TimeOutResult extends StartupResult {
    public final int seconds;

    public TimeOutResult(int seconds) {
        this.seconds = seconds;
    }
}

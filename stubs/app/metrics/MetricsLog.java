// Stand-in for the measurement service's log (the measurement library is not served).
package app.metrics;

public class MetricsLog {
    public boolean ready;
}

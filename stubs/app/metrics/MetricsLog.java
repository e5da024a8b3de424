// Stand-in for the measurement service's log (internal to the served play-services-measurement, under other shrunk names).
package app.metrics;

public class MetricsLog {
    public boolean ready;
}

// Stand-in for the measurement service (internal to the served play-services-measurement, under other shrunk names, and backed by Google's measurement service): one instance holding its log.
package app.metrics;

import android.content.Context;

public class MetricsService {
    private static MetricsService instance;
    public final MetricsLog log = new MetricsLog();

    public static synchronized MetricsService getInstance(Context context, Object params, Object startTime) {
        if (instance == null) {
            instance = new MetricsService();
        }
        return instance;
    }

    /** Marks the log ready for use. */
    public static void ensureReady(MetricsLog log) {
        log.ready = true;
    }
}

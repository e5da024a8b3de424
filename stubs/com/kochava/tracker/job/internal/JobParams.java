// Stand-in for the Kochava tracker SDK (not served): the parameters handed to a tracker job.
package com.kochava.tracker.job.internal;

public interface JobParams {
}

// Stand-in for the Kochava tracker SDK (not served): back-filling queued payloads; the stand-in keeps them as they are.
package com.kochava.tracker.payload.internal;

import com.kochava.tracker.job.internal.JobParams;

public final class JobBackFillPayloads {
    private JobBackFillPayloads() {
    }

    public static PayloadApi n(JobParams params, PayloadApi payload) {
        return payload;
    }
}

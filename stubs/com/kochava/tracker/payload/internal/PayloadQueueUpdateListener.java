// Stand-in for the Kochava tracker SDK (not served): rewrites a queued payload.
package com.kochava.tracker.payload.internal;

public interface PayloadQueueUpdateListener {
    PayloadApi updateQueueItem(PayloadApi payload);
}

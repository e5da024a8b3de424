// Stand-in for the Kochava tracker SDK (not served): a queued payload.
package com.kochava.tracker.payload.internal;

public interface PayloadApi {
}

// Stand-in for the Kochava tracker SDK (not served): the tracker's stored profile.
package com.kochava.tracker.profile.internal;

public interface ProfileApi {
}

// Stand-in for the Kochava core SDK (not served): listener told when the profile has loaded.
package com.kochava.core.profile.internal;

public interface c_2 {
    void onProfileLoaded();
}

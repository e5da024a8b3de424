// Stand-in for the Kochava tracker SDK (not served): named events are logged, not sent.
package com.kochava.tracker.events;

import android.util.Log;

public final class Events {
    private static final Events INSTANCE = new Events();

    public static Events getInstance() {
        return INSTANCE;
    }

    public void send(String eventName) {
        Log.i("Kochava", "event " + eventName);
    }
}

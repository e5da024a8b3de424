// Stand-in for the Kochava tracker SDK (not served): start, log level and a per-install device id, no attribution.
package com.kochava.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.kochava.tracker.log.LogLevel;
import com.kochava.tracker.profile.internal.ProfileApi;
import java.util.UUID;

/**
 * startWithAppGuid makes the id once, KA plus a dashless random UUID, and reuses it; until then
 * getDeviceId returns an empty string.
 */
public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();
    private LogLevel logLevel = LogLevel.INFO;
    private String deviceId = "";

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public static void b(ProfileApi profile) {
    }

    public synchronized void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public synchronized void startWithAppGuid(Context context, String appGuid) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("kochava_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = "KA" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        deviceId = id;
        if (logLevel != LogLevel.NONE) Log.i("Kochava", "started, app guid set: " + !appGuid.isEmpty());
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }
}

// Stand-in for the OneSignal SDK's notification, part of the OneSignal stand-in (the served SDK needs its push service): its data payload and launch URL.
package com.onesignal.notifications;

import org.json.JSONObject;

public interface INotification {
    JSONObject getAdditionalData();

    String getLaunchURL();
}

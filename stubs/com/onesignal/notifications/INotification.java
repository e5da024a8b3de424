// Stand-in for the OneSignal SDK's notification: its data payload and launch URL.
package com.onesignal.notifications;

import org.json.JSONObject;

public interface INotification {
    JSONObject getAdditionalData();

    String getLaunchURL();
}

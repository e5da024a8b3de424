// Stand-in for the OneSignal SDK's notifications manager interface (members the app calls), part of the OneSignal stand-in (the served SDK needs its push service).
package com.onesignal.notifications;

public interface INotificationsManager {
    void addClickListener(INotificationClickListener listener);

    void clearAllNotifications();
}

// Stand-in for the OneSignal SDK's notifications manager interface (members the app calls).
package com.onesignal.notifications;

public interface INotificationsManager {
    void addClickListener(INotificationClickListener listener);

    void clearAllNotifications();
}

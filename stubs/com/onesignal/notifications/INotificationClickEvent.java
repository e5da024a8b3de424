// Stand-in for the OneSignal SDK's notification click event.
package com.onesignal.notifications;

public interface INotificationClickEvent {
    INotification getNotification();
}

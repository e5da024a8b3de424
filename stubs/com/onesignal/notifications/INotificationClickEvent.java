// Stand-in for the OneSignal SDK's notification click event, part of the OneSignal stand-in (the served SDK needs its push service).
package com.onesignal.notifications;

public interface INotificationClickEvent {
    INotification getNotification();
}

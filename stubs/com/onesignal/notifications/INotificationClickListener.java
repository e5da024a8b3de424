// Stand-in for the OneSignal SDK's notification click listener interface.
package com.onesignal.notifications;

public interface INotificationClickListener {
    void onClick(INotificationClickEvent event);
}

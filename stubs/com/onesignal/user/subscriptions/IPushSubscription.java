// Stand-in for the OneSignal SDK's push subscription interface (members the app calls).
package com.onesignal.user.subscriptions;

public interface IPushSubscription {
    String getId();

    void optIn();

    void optOut();
}

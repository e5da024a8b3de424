// Stand-in for the OneSignal SDK's push subscription interface (members the app calls), part of the OneSignal stand-in (the served SDK needs its push service).
package com.onesignal.user.subscriptions;

public interface IPushSubscription {
    String getId();

    void optIn();

    void optOut();
}

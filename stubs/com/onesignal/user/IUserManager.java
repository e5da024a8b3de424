// Stand-in for the OneSignal SDK's user manager interface (members the app calls), part of the OneSignal stand-in (the served SDK needs its push service).
package com.onesignal.user;

import com.onesignal.user.subscriptions.IPushSubscription;

import java.util.Collection;

public interface IUserManager {
    String getExternalId();

    IPushSubscription getPushSubscription();

    void addTag(String key, String value);

    void removeTags(Collection<String> keys);
}

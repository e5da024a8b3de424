// Stand-in for the OneSignal push SDK (served as com.onesignal:OneSignal 5.1.20, but it needs the app's OneSignal app id and its push service, OneSignal's backend and Firebase Cloud Messaging, none of which can be had here): keeps the user, tags and subscription on the device and hands notification clicks to the app's listeners.
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.INotificationClickListener;
import com.onesignal.notifications.INotificationsManager;
import com.onesignal.user.IUserManager;
import com.onesignal.user.subscriptions.IPushSubscription;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * initWithContext sets the context and preferences the other calls read; before it, login, logout
 * and opt-in store nothing and the subscription id is empty. Tags stay in memory only, and login
 * and logout clear them.
 */
public final class OneSignal {

    private static final String PREFS = "onesignal_standin";

    private static Context context;
    private static String appId;
    private static SharedPreferences prefs;

    public static final UserStandIn User = new UserStandIn();
    public static final NotificationsStandIn Notifications = new NotificationsStandIn();

    private OneSignal() {
    }

    public static void initWithContext(Context context, String appId) {
        OneSignal.context = context.getApplicationContext();
        OneSignal.appId = appId;
        prefs = OneSignal.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A new start of the app: click listeners of an earlier application object (a test's) no longer listen.
        Notifications.clickListeners.clear();
        if (prefs.getString("subscription_id", null) == null) {
            // The subscription id is a random UUID made on the device, where the real SDK gets its
            // id from OneSignal's backend.
            prefs.edit().putString("subscription_id", UUID.randomUUID().toString()).apply();
        }
    }

    public static IUserManager getUser() {
        return User;
    }

    public static INotificationsManager getNotifications() {
        return Notifications;
    }

    public static void login(String externalId) {
        User.externalId = externalId;
        User.tags.clear();
        if (prefs != null) prefs.edit().putString("external_id", externalId).apply();
    }

    public static void logout() {
        User.externalId = null;
        User.tags.clear();
        if (prefs != null) prefs.edit().remove("external_id").apply();
    }

    public static final class UserStandIn implements IUserManager {
        private String externalId;
        private final Map<String, String> tags = new HashMap<>();
        private final PushSubscriptionStandIn pushSubscription = new PushSubscriptionStandIn();

        @Override
        public String getExternalId() {
            if (externalId == null && prefs != null) externalId = prefs.getString("external_id", null);
            return externalId;
        }

        @Override
        public IPushSubscription getPushSubscription() {
            return pushSubscription;
        }

        @Override
        public void addTag(String key, String value) {
            tags.put(key, value);
        }

        @Override
        public void removeTags(Collection<String> keys) {
            for (String key : keys) tags.remove(key);
        }
    }

    public static final class PushSubscriptionStandIn implements IPushSubscription {
        @Override
        public String getId() {
            return prefs == null ? "" : prefs.getString("subscription_id", "");
        }

        @Override
        public void optIn() {
            // Only a stored flag changes here, where the real SDK's optIn also asks for
            // notification permission when the app lacks it.
            if (prefs != null) prefs.edit().putBoolean("opted_in", true).apply();
        }

        @Override
        public void optOut() {
            if (prefs != null) prefs.edit().putBoolean("opted_in", false).apply();
        }
    }

    public static final class NotificationsStandIn implements INotificationsManager {
        private final List<INotificationClickListener> clickListeners = new CopyOnWriteArrayList<>();

        @Override
        public void addClickListener(INotificationClickListener listener) {
            clickListeners.add(listener);
        }

        @Override
        public void clearAllNotifications() {
            if (context == null) return;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) manager.cancelAll();
        }

        /** What the SDK does when the user taps one of its notifications: the click goes to every listener. */
        public void open(JSONObject additionalData, String launchUrl) {
            INotification notification = new INotification() {
                @Override
                public JSONObject getAdditionalData() {
                    return additionalData;
                }

                @Override
                public String getLaunchURL() {
                    return launchUrl;
                }
            };
            INotificationClickEvent event = () -> notification;
            for (INotificationClickListener listener : clickListeners) listener.onClick(event);
        }
    }
}

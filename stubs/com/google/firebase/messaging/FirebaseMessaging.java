// Stand-in for Firebase Cloud Messaging (the served firebase-messaging needs a FirebaseApp with the app's Firebase project settings, which are not in the code, and Google's push service; its callers read the auto-init state through a shrunk field that the served class keeps private): only the auto-init switch that topic sync reads.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public final AutoInit e = new AutoInit();

    public static final class AutoInit {
        private volatile boolean enabled = true;

        public boolean e() {
            return enabled;
        }
    }
}

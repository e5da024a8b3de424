// Stand-in for Firebase Cloud Messaging (not served): only the auto-init switch that topic sync reads.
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

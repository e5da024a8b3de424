// Stand-in for Firebase Crashlytics (the served firebase-crashlytics needs a FirebaseApp with the app's Firebase project settings, which are not in the code, and Google's Crashlytics service): breadcrumbs and non-fatals go to the log, nothing is uploaded.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d("FirebaseCrashlytics", message);
    }

    public void setCustomKey(String key, String value) {
        Log.d("FirebaseCrashlytics", "key " + key + "=" + value);
    }

    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", "non-fatal", throwable);
    }
}

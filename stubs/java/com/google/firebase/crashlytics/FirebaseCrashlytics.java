// Stand-in for Firebase Crashlytics (plain stand-in): reports go to the device log instead of a
// crash-report service.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "recordException", throwable);
    }

    public void log(String message) {
        Log.d(TAG, message);
    }
}

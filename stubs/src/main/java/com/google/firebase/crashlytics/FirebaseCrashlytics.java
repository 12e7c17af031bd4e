// Stand-in for Firebase Crashlytics (firebase-crashlytics is not served here): writes to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

/** Logs what the real Crashlytics would report. */
public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void recordException(Throwable e) {
        Log.e(TAG, "recordException", e);
    }
}

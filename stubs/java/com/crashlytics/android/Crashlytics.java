// Stand-in for Crashlytics (a crash reporting service, not served here): writes what it is given
// to Logcat and reports nothing.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}

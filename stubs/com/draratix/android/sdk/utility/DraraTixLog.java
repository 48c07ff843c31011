// Stand-in for the DraraTix SDK's log, under the tag "DraraTix"; debug lines only once enabled.
package com.draratix.android.sdk.utility;

import android.util.Log;

public final class DraraTixLog {
    private static final String TAG = "DraraTix";
    private static boolean debugLogs;

    public static void enableDebugLogs(boolean enable) {
        debugLogs = enable;
    }

    public static void d(String message) {
        if (debugLogs) {
            Log.d(TAG, message);
        }
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}

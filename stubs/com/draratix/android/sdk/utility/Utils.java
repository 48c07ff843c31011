// Stand-in for the DraraTix SDK's utilities.
package com.draratix.android.sdk.utility;

import android.os.Looper;

public final class Utils {
    public static void assertRunningOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not running on the main thread");
        }
    }
}

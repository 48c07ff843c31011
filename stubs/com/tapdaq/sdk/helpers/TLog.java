// Stand-in for the ad-mediation SDK's log, under the tag "Tapdaq".
package com.tapdaq.sdk.helpers;

import android.util.Log;

public class TLog
{
    private static final String TAG = "Tapdaq";

    public static boolean isDebugEnabled()
    {
        return true;
    }

    public static void debug(String message)
    {
        Log.d(TAG, message);
    }

    public static void error(String message)
    {
        Log.e(TAG, message);
    }

    public static void error(Exception e)
    {
        Log.e(TAG, e.toString(), e);
    }
}

// Stand-in for the ad-mediation SDK's device helper.
package com.tapdaq.sdk.helpers;

import java.util.UUID;

public class TMDevice
{
    public static String getUUID()
    {
        return UUID.randomUUID().toString();
    }
}

// Stand-in for the ad-mediation SDK: an ad that an adapter loads or shows for a request.
package com.tapdaq.sdk.adnetworks;

import android.app.Activity;

public class TapdaqAd
{
    private final TDAdRequest mRequest;

    public TapdaqAd(Object statsManager, TDAdRequest request, String networkName, long timeout, boolean publisherKeys, int versionId)
    {
        mRequest = request;
    }

    /** The stand-in sets no load timeout. */
    public TapdaqAd withTimeout(Activity activity, TDAdRequest request)
    {
        return this;
    }

    public String getSharedId()
    {
        return mRequest.getSharedId();
    }

    public TDAdRequest getAdRequest()
    {
        return mRequest;
    }

    public String getPlacementTag()
    {
        return mRequest.getPlacementTag();
    }
}

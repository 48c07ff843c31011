// Stand-in for the ad-mediation SDK: a request for an ad, with a sharedId of its own.
package com.tapdaq.sdk.adnetworks;

import java.util.UUID;

public class TDAdRequest
{
    private final int mType;
    private final String mPlacementTag;
    private final String mSharedId = UUID.randomUUID().toString();

    public TDAdRequest(int type, String placementTag)
    {
        mType = type;
        mPlacementTag = placementTag;
    }

    public int getType()
    {
        return mType;
    }

    public String getPlacementTag()
    {
        return mPlacementTag;
    }

    public String getSharedId()
    {
        return mSharedId;
    }
}

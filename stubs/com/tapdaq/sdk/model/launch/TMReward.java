// Stand-in for the ad-mediation SDK: the reward of a placement.
package com.tapdaq.sdk.model.launch;

public class TMReward
{
    private final String mPlacementTag;
    private final String mName;
    private final Object mValue;

    public TMReward(String placementTag, String name, Object value)
    {
        mPlacementTag = placementTag;
        mName = name;
        mValue = value;
    }

    public String getPlacementTag()
    {
        return mPlacementTag;
    }

    public String getName()
    {
        return mName;
    }

    public Object getValue()
    {
        return mValue;
    }
}

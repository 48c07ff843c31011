// Stand-in for the ad-mediation SDK: the handler of an adapter's ad events. The publisher's
// listener is not here, so each event is logged with the ad's sharedId.
package com.tapdaq.sdk.common;

import android.app.Activity;

import com.tapdaq.sdk.adnetworks.TDAdRequest;
import com.tapdaq.sdk.adnetworks.TapdaqAd;
import com.tapdaq.sdk.helpers.TLog;
import com.tapdaq.sdk.model.launch.TMReward;

public class TMAdEventHandler
{
    public void OnDidLoad(TapdaqAd ad)
    {
        TLog.debug("OnDidLoad " + ad.getSharedId());
    }

    public void OnDidFailToLoad(Activity activity, TapdaqAd ad, TDAdRequest request, TMAdError error)
    {
        TLog.debug("OnDidFailToLoad " + ad.getSharedId() + " " + error.getErrorCode() + " " + error.getErrorMessage());
    }

    public void OnDidDisplay(TapdaqAd ad)
    {
        TLog.debug("OnDidDisplay " + ad.getSharedId());
    }

    public void OnVideoComplete(TapdaqAd ad)
    {
        TLog.debug("OnVideoComplete " + ad.getSharedId());
    }

    public void OnRewardVerified(Activity activity, TapdaqAd ad, TMReward reward, boolean verified)
    {
        TLog.debug("OnRewardVerified " + ad.getSharedId() + " " + reward.getPlacementTag() + " " + reward.getName() + " " + reward.getValue() + " verified=" + verified);
    }

    public void OnDidClose(Activity activity, TapdaqAd ad)
    {
        TLog.debug("OnDidClose " + ad.getSharedId());
    }
}

// Stand-in for the ad-mediation SDK: the base of its network adapters, with only the members that
// the DraraTix adapter calls or overrides.
package com.tapdaq.sdk.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tapdaq.sdk.adnetworks.TDAdRequest;
import com.tapdaq.sdk.helpers.TLog;
import com.tapdaq.sdk.model.launch.TMReward;

import java.util.HashMap;
import java.util.Map;

public abstract class TMAdapter
{
    public enum ADAPTER_STATUS { INITIATED }

    private static final String APP_KEY = "app_key";
    private static final String APP_ID = "app_id";

    /** The credentials that the host gives with setKeys; null until then. */
    protected Map<String, String> mKeys;
    /** The loaded ads, keyed by their request's sharedId. */
    protected Map<String, Object> mAds = new HashMap<>();

    private ADAPTER_STATUS mState;
    private final TMAdEventHandler mAdEventHandler = new TMAdEventHandler();

    public abstract int getID();

    public abstract String getAdapterVersion();

    public abstract boolean hasCredentials(Context context);

    public abstract boolean hasRequiredActivities(Context context);

    public abstract boolean canDisplayRewardedVideo(Context context);

    public abstract boolean isAdReady(Activity activity, TDAdRequest request);

    public abstract void loadRewardedVideo(Activity activity, TDAdRequest request);

    public void setKeys(String appKey, String appId)
    {
        mKeys = new HashMap<>();
        mKeys.put(APP_KEY, appKey);
        mKeys.put(APP_ID, appId);
    }

    public String getAppKey(Context context)
    {
        return mKeys == null ? null : mKeys.get(APP_KEY);
    }

    public String getAppId(Context context)
    {
        return mKeys == null ? null : mKeys.get(APP_ID);
    }

    public String getSdkVersion()
    {
        return "unknown";
    }

    public void initialise(Activity activity)
    {
        TLog.debug("initialise " + getName());
    }

    public void setState(Context context, ADAPTER_STATUS state)
    {
        mState = state;
    }

    public boolean isInitialised(Context context)
    {
        return mState == ADAPTER_STATUS.INITIATED;
    }

    public void showRewardedVideo(Activity activity, TDAdRequest request, String hashedUserId)
    {
        TLog.debug("showRewardedVideo " + getName() + " " + request.getSharedId());
    }

    protected boolean isActivityAvailable(Context context, Class<? extends Activity> activity)
    {
        try
        {
            context.getPackageManager().getActivityInfo(new ComponentName(context, activity), 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            TLog.error(activity.getName() + " is missing from the manifest");
            return false;
        }
    }

    protected void storeAd(Object ad, TDAdRequest request)
    {
        mAds.put(request.getSharedId(), ad);
    }

    protected <T> T getAd(Class<T> type, TDAdRequest request)
    {
        return type.cast(mAds.get(request.getSharedId()));
    }

    protected void removeAd(TDAdRequest request)
    {
        mAds.remove(request.getSharedId());
    }

    public TMAdEventHandler getAdEventHandler()
    {
        return mAdEventHandler;
    }

    protected TMReward getReward(String placementTag, String name, Object value)
    {
        return new TMReward(placementTag, name, value);
    }

    /** The stand-in keeps no statistics. */
    protected Object getStatsManager()
    {
        return null;
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }

    protected long getTimeout(int adType)
    {
        return 30000;
    }

    protected boolean isPublisherKeys()
    {
        return mKeys != null;
    }

    protected int getVersionID(Context context)
    {
        return getID();
    }
}

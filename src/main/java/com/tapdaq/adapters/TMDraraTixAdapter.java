/*
 * Runs DraraTix rewarded video inside the mediation SDK, keyed per request by sharedId. initialise
 * persists a user ID and builds the DraraTix helper on the UI thread. loadRewardedVideo, which
 * fails with 1100 until that helper exists, prepares a DraraTixPresentation and stores it together
 * with a TMDraraTixListener. That listener's callbacks set the readiness that isAdReady reads and
 * report load, reward and close events. showRewardedVideo asks DraraTix whether the ad can show,
 * and if so starts TMDraraTixActivity with the sharedId, which fetches the same presentation and
 * listener, so load must come before show.
 */
package com.tapdaq.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.DraraTixOfferHolder;
import com.draratix.android.sdk.DraraTixPresentation;
import com.draratix.android.sdk.activity.DraraTixNoOffersActivity;
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity;
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.api.data.OffersAvailableResponse;
import com.draratix.android.sdk.utility.DraraTixLog;
import com.draratix.android.sdk.utility.OnOffersAvailableBaseListener;
import com.draratix.android.sdk.utility.OnOffersAvailableResponseListener;
import com.draratix.android.sdk.videoplayer.DraraTixVideoPlayerActivity;
import com.tapdaq.sdk.adnetworks.TDAdRequest;
import com.tapdaq.sdk.adnetworks.TapdaqAd;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.helpers.TLog;
import com.tapdaq.sdk.helpers.TMDevice;
import com.tapdaq.sdk.model.launch.TMReward;
import com.tapdaq.sdk.storage.StorageBase;
import com.tapdaq.sdk.storage.StorageProvider;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Mediation adapter with ID 10. It keeps one DraraTixPresentation per sharedId in mAds and tracks
 * each one's readiness in mAdReady.
 */
public class TMDraraTixAdapter extends TMAdapter
{

    /**
     * Also stays null when initialise returns early on a null activity or null mKeys, so
     * isInitialised stays false and every load fails.
     */
    private DraraTixHelper mDraraTixHelper;
    /**
     * The key is sharedId: each loadRewardedVideo adds its own listener, so results reach the ad
     * that was shown.
     */
    private Map<String, TMDraraTixListener> mDraraTixListeners = new HashMap<>();
    /**
     * Storage key for the user ID handed to DraraTixHelper, so the same ID is reused on each
     * launch once it has been stored.
     */
    private static final String DRARATIX_USER_ID_KEY = "DRARATIX_USER_ID";

    /**
     * The key is sharedId. onOffersAvailable sets the value to true. No offers, completion or
     * cancel set it to false. A missing key counts as not ready.
     */
    private Map<String, Boolean> mAdReady = new HashMap<>();

    // ------------------------------------------------------------------------ //
    // Required Methods
    // ------------------------------------------------------------------------ //
    @Override
    public int getID()
    {
        return 10;
    }

    /**
     * Returns null when nothing is stored under sharedId or the stored object is not a
     * DraraTixPresentation.
     */
    DraraTixPresentation getRewardInterstitial(String sharedId)
    {
        if (mAds.containsKey(sharedId))
        {
            Object ad = mAds.get(sharedId);
            if (ad instanceof DraraTixPresentation)
            {
                return (DraraTixPresentation) ad;
            }
        }
        return null;
    }

    /**
     * Returns null when no load has run for this sharedId.
     */
    TMDraraTixListener getRewardListener(String sharedId)
    {
        return mDraraTixListeners.get(sharedId);
    }

    @Override
    public String getAdapterVersion()
    {
        return "6.3.1";
    }

    @Override
    public String getSdkVersion()
    {
        String version = null;
        try {
            // VERSION_NAME is a static field, so the argument to get is ignored. Any failure, such
            // as a missing field or a non-String value, falls back to the superclass version.
            Field field = com.draratix.android.BuildConfig.class.getDeclaredField("VERSION_NAME");
            version = (String) field.get(String.class);
        } catch (Exception ex) {
            TLog.error(ex);
            version = super.getSdkVersion();
        }

        return version;
    }

    // ------------------------------------------------------------------------//
    // Initialization
    // ------------------------------------------------------------------------ //

    @Override
    public void initialise(final Activity activity)
    {
        super.initialise(activity);

        // Returning here leaves the adapter without a helper and without the INITIATED state.
        if (activity == null || mKeys == null)
        {
            return;
        }

        final String distKey = getAppKey(activity);
        final String propKey = getAppId(activity);

        StorageBase storage = StorageProvider.getInstance(activity);
        String userId;
        // On first run no ID is stored, so a fresh device UUID is used; the next block saves it,
        // and later runs read that saved value back.
        if (storage.contains(DRARATIX_USER_ID_KEY))
        {
            userId = storage.getString(DRARATIX_USER_ID_KEY);
        }
        else
        {
            userId = TMDevice.getUUID();
        }

        if (!storage.contains(DRARATIX_USER_ID_KEY))
        {
            storage.putString(DRARATIX_USER_ID_KEY, userId);
        }

        // DraraTix debug logging follows the mediation SDK's own debug setting.
        DraraTixLog.enableDebugLogs(TLog.isDebugEnabled());
        final String finalUserId = userId;

        // The helper is created on the UI thread. Until this runnable runs, mDraraTixHelper is null
        // and isInitialised returns false.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mDraraTixHelper = DraraTixHelper.getInstance(activity, distKey, propKey, finalUserId, false);

                // INITIATED is set only after the helper exists, so status and helper become
                // available together.
                setState(activity, ADAPTER_STATUS.INITIATED);
            }
        });
    }

    @Override
    public boolean isInitialised(Context context)
    {
        // All three must hold: the base state, a created helper, and the helper reporting itself
        // initialised.
        return super.isInitialised(context) && mDraraTixHelper != null && mDraraTixHelper.isInitialized();
    }

    // ------------------------------------------------------------------------ //
    // Test helpers
    // ------------------------------------------------------------------------ //
    @Override
    public boolean hasCredentials(Context context)
    {
        // Both the app key and the app ID must be configured.
        return getAppKey(context) != null && getAppId(context) != null;
    }

    @Override
    public boolean hasRequiredActivities(Context context)
    {
        // The adapter's own activity and the four DraraTix activities must all be available, or
        // the check fails.
        return isActivityAvailable(context, TMDraraTixActivity.class)
                && isActivityAvailable(context, DraraTixOfferViewerActivity.class)
                && isActivityAvailable(context, DraraTixRequiredInformationActivity.class)
                && isActivityAvailable(context, DraraTixNoOffersActivity.class)
                && isActivityAvailable(context, DraraTixVideoPlayerActivity.class);
    }

    @Override
    public boolean canDisplayRewardedVideo(Context context)
    {
        // Only initialisation is checked here; whether a given request has offers is answered by
        // isAdReady.
        return isInitialised(context);
    }

    // ------------------------------------------------------------------------ //
    // Ad stuff
    // ------------------------------------------------------------------------ //
    @Override
    public boolean isAdReady(Activity activity, TDAdRequest request)
    {
        // The containsKey check avoids unboxing a null when no load callback has arrived yet,
        // which then reads as false.
        return mAdReady.containsKey(request.getSharedId()) ? mAdReady.get(request.getSharedId()) : false;
    }

    @Override
    public void loadRewardedVideo(Activity activity, TDAdRequest request)
    {
        // Only the load advert gets withTimeout; the advert built in showRewardedVideo has none.
        final TapdaqAd advert = new TapdaqAd(
                getStatsManager(),
                request,
                getName(),
                getTimeout(request.getType()),
                isPublisherKeys(),
                getVersionID(activity)
        ).withTimeout(activity, request);

        if (isInitialised(activity))
        {
            DraraTixPresentation ad = new DraraTixPresentation();
            TMDraraTixListener listener = new TMDraraTixListener(activity, advert);
            // A second load with the same sharedId replaces the earlier listener, so later results
            // go to the new advert.
            mDraraTixListeners.put(request.getSharedId(), listener);
            // prepare starts the offer request; the outcome arrives through the listener's
            // offers-available, no-offers or error callbacks.
            ad.prepare(listener);
            // Stored against the request, so TMDraraTixActivity can fetch it by sharedId.
            storeAd(ad, request);
        }
        else
        {
            TMAdError error = new TMAdError(1100, "Ad network SDK not initialised");
            getAdEventHandler().OnDidFailToLoad(activity, advert, request, error);
        }
    }

    @Override
    public void showRewardedVideo(final Activity activity, TDAdRequest request, final String hashed_user_id)
    {
        super.showRewardedVideo(activity, request, hashed_user_id);

        final TapdaqAd advert = new TapdaqAd(
                getStatsManager(),
                request,
                getName(),
                getTimeout(request.getType()),
                isPublisherKeys(),
                getVersionID(activity)
        );

        // Reads the presentation that loadRewardedVideo stored for this request.
        DraraTixPresentation ad = getAd(DraraTixPresentation.class, request);
        // The activity starts only if DraraTix confirms the ad can show. When canShow is false,
        // nothing is started or reported.
        ad.canShowAd(new DraraTixOfferHolder.OnCanShowAdListener()
        {
            @Override
            public void onCanShowAd(boolean canShow)
            {
                if (canShow)
                {
                    Intent intent = new Intent(activity, TMDraraTixActivity.class);
                    intent.putExtra("sharedId", advert.getSharedId());
                    activity.startActivity(intent);
                    // Display is reported as soon as the activity is started, before
                    // TMDraraTixActivity has shown the presentation.
                    getAdEventHandler().OnDidDisplay(advert);
                }
            }
        });


    }

    // ------------------------------------------------------------------------ //
    // Ad Listener
    // ------------------------------------------------------------------------ //
    class TMDraraTixListener implements OnOffersAvailableBaseListener, OnOffersAvailableResponseListener, DraraTixHelper.DraraTixListener
    {
        /**
         * Held for the load-failure and close events; cleared after completion or cancel.
         */
        private Activity mActivity;
        private TapdaqAd mAdvert;

        TMDraraTixListener(Activity activity, TapdaqAd advert)
        {
            this.mActivity = activity;
            this.mAdvert = advert;
        }

        @Override
        public void onOffersAvailable(OffersAvailableResponse offersAvailableResponse)
        {
            TLog.debug("onOffersAvailable");
            // The only place readiness becomes true, so isAdReady returns true only after DraraTix
            // reports offers.
            mAdReady.put(mAdvert.getSharedId(), true);

            getAdEventHandler().OnDidLoad(mAdvert);
        }

        @Override
        public void onNoOffersAvailable(OffersAvailableResponse offersAvailableResponse)
        {
            TLog.debug("onNoOffersAvailable");
            mAdReady.put(mAdvert.getSharedId(), false);

            TMAdError error = new TMAdError(15000, "Failed to load ad");
            TLog.error(error.getErrorMessage());
            getAdEventHandler().OnDidFailToLoad(mActivity, mAdvert, mAdvert.getAdRequest(), error);
        }

        @Override
        public void onError(int code, Exception e)
        {
            TLog.debug("onError");
            // Errors are reported the same way as no offers: not ready and error 15000.
            mAdReady.put(mAdvert.getSharedId(), false);

            TMAdError error = new TMAdError(15000, "Failed to load ad");
            getAdEventHandler().OnDidFailToLoad(mActivity, mAdvert, mAdvert.getAdRequest(), error);
        }

        @Override
        public void onOfferCompleted(Offer offer)
        {
            TLog.debug("onOfferCompleted");

            // Dropping the stored presentation means a later show for this sharedId finds no ad
            // and the activity closes at once.
            removeAd(mAdvert.getAdRequest());
            mAdReady.put(mAdvert.getSharedId(), false);

            // A local copy keeps the activity for the three events below, since the field is
            // cleared at the end.
            Activity activity = mActivity;
            getAdEventHandler().OnVideoComplete(mAdvert);
            // The reward is built from the placement tag plus the offer's reward text and
            // quantity.
            TMReward reward = getReward(mAdvert.getPlacementTag(), offer.getRewardText(), offer.getRewardQuantity());
            // Marked verified (true) only here; cancel reports the same reward with false. Order:
            // complete, reward, close.
            getAdEventHandler().OnRewardVerified(activity, mAdvert, reward, true);
            getAdEventHandler().OnDidClose(activity, mAdvert);
            mActivity = null;
        }

        @Override
        public void onOfferCancelled(Offer offer)
        {
            TLog.debug("onOfferCancelled");

            removeAd(mAdvert.getAdRequest());
            mAdReady.put(mAdvert.getSharedId(), false);

            TMReward reward = getReward(mAdvert.getPlacementTag(),
                    offer.getRewardText(), offer.getRewardQuantity());
            // Cancel sends no video-complete event, only the unverified reward and close.
            getAdEventHandler().OnRewardVerified(mActivity, mAdvert, reward, false);
            getAdEventHandler().OnDidClose(mActivity, mAdvert);
            mActivity = null;
        }

        @Override
        public void onNoContentAvailable()
        {
            // Only logged; readiness is left as it was.
            TLog.debug("onNoContentAvailable");
        }

        @Override
        public void onUserOptedOut()
        {
            // Only logged; no event is reported and readiness is left as it was.
            TLog.debug("onUserOptedOut");
        }
    }
}

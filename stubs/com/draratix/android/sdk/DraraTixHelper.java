// Stand-in for the DraraTix SDK: the one helper, and the offer viewer's result handed back to it.
package com.draratix.android.sdk;

import android.app.Activity;
import android.content.Intent;

import com.draratix.android.sdk.api.data.Offer;

public class DraraTixHelper {
    public static final int OFFER_REQUEST_CODE = 17;
    public static final int RESULT_COMPLETED = 1;
    public static final int RESULT_CANCELLED = 2;
    public static final String EXTRA_OFFER = "offer";

    private static DraraTixHelper instance;

    private String distributorId;
    private String propertyId;

    public interface DraraTixListener {
        void onOfferCompleted(Offer offer);

        void onOfferCancelled(Offer offer);
    }

    public static synchronized DraraTixHelper getInstance(Activity activity, String distributorId, String propertyId, String userId, boolean debug) {
        if (instance == null) {
            instance = new DraraTixHelper();
        }
        instance.distributorId = distributorId;
        instance.propertyId = propertyId;
        return instance;
    }

    static synchronized boolean hasInitializedInstance() {
        return instance != null && instance.isInitialized();
    }

    public boolean isInitialized() {
        return distributorId != null && propertyId != null;
    }

    public static void processActivityResult(Activity activity, int requestCode, int resultCode, Intent data, DraraTixListener listener) {
        if (requestCode != OFFER_REQUEST_CODE || data == null) {
            return;
        }
        Offer offer = (Offer) data.getSerializableExtra(EXTRA_OFFER);
        if (resultCode == RESULT_COMPLETED) {
            listener.onOfferCompleted(offer);
        } else if (resultCode == RESULT_CANCELLED) {
            listener.onOfferCancelled(offer);
        }
    }
}

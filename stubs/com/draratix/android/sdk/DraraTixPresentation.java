// Stand-in for the DraraTix SDK: a rewarded offer, prepared and then shown in the offer viewer. The
// ad network is not here: an initialized helper always has its one offer.
package com.draratix.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.api.data.OffersAvailableResponse;
import com.draratix.android.sdk.utility.OnOffersAvailableResponseListener;

public class DraraTixPresentation {
    private Offer offer;

    public void prepare(final OnOffersAvailableResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (DraraTixHelper.hasInitializedInstance()) {
                    offer = new Offer("coins", 10);
                    listener.onOffersAvailable(new OffersAvailableResponse());
                } else {
                    listener.onNoOffersAvailable(new OffersAvailableResponse());
                }
            }
        });
    }

    public void canShowAd(DraraTixOfferHolder.OnCanShowAdListener listener) {
        listener.onCanShowAd(offer != null);
    }

    public void show(Activity activity) {
        Intent intent = new Intent(activity, DraraTixOfferViewerActivity.class);
        intent.putExtra(DraraTixHelper.EXTRA_OFFER, offer);
        activity.startActivityForResult(intent, DraraTixHelper.OFFER_REQUEST_CODE);
    }
}

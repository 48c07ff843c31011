// Stand-in for the DraraTix SDK: shows the offer it is given and returns it, with result 1 when
// completed and 2 when cancelled or ended by an error.
package com.draratix.android.sdk.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.api.data.Offer;

public class DraraTixOfferViewerActivity extends Activity {
    DraraTixBaseWebViewController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Offer offer = (Offer) getIntent().getSerializableExtra(DraraTixHelper.EXTRA_OFFER);
        controller = new DraraTixBaseWebViewController(this);
        setContentView(controller.webView);
        controller.load("data:text/html," + Uri.encode("<p>" + offer.getRewardQuantity() + " " + offer.getRewardText() + "</p>"));
    }

    @Override
    public void onBackPressed() {
        if (!controller.backPressHandler.onHandleBackPressed()) {
            controller.finish(DraraTixHelper.RESULT_CANCELLED);
        }
    }
}

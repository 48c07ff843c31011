package com.tapdaq.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.DraraTixPresentation;
import com.tapdaq.sdk.adnetworks.TDMediationServiceProvider;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.helpers.TLog;

public class TMDraraTixActivity extends Activity
{
    private TMDraraTixAdapter.TMDraraTixListener mDraraTixListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 10 is the ID that TMDraraTixAdapter.getID returns. Any other adapter, or none, closes this
        // activity straight away.
        TMAdapter adapter = TDMediationServiceProvider.getMediationService().getAdapter(10);
        if (adapter instanceof TMDraraTixAdapter)
        {
            // showRewardedVideo sets the sharedId extra. It is the key the presentation was stored
            // under during load, and the key of the listener that load made. With no presentation
            // stored, the activity closes.
            String sharedId = getIntent().getStringExtra("sharedId");
            DraraTixPresentation rewardInterstitial = ((TMDraraTixAdapter) adapter).getRewardInterstitial(sharedId);
            mDraraTixListener = ((TMDraraTixAdapter) adapter).getRewardListener(sharedId);
            if (rewardInterstitial != null) rewardInterstitial.show(this);
            else finish();
        }
        else finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        TLog.debug("onActivityResult");


        // The result goes to DraraTix first, with the adapter's listener, so its completion and
        // cancel callbacks run before any finish.
        DraraTixHelper.processActivityResult(this, requestCode, resultCode, data, mDraraTixListener);
        // Stay open only for request code 17 with a result other than 1 or 2
        if (requestCode != 17 || resultCode == 1 || resultCode == 2) {
            finish();
        }

    }

}

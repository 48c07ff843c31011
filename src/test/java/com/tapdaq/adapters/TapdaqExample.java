package com.tapdaq.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galvetia.tools.salsa.Salsa;
import com.tapdaq.sdk.adnetworks.TDAdRequest;
import com.tapdaq.sdk.adnetworks.TDMediationServiceProvider;
import com.tapdaq.sdk.common.TMAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The mediation host's part, on Robolectric: `mvn test -Dtest=TapdaqExample`. Takes adapter 10 from
 * the mediation service, initialises it, loads a rewarded video, shows it once ready and prints the
 * events.
 */
@RunWith(RobolectricTestRunner.class)
public class TapdaqExample
{
    @Test
    public void loadAndShowRewardedVideo()
    {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Salsa.class).setup().get();
        TMAdapter adapter = TDMediationServiceProvider.getMediationService().getAdapter(10);
        adapter.setKeys("example-distributor", "example-property");
        adapter.initialise(activity);

        TDAdRequest request = new TDAdRequest(3, "example_placement");
        adapter.loadRewardedVideo(activity, request);
        shadowOf(Looper.getMainLooper()).idle();
        if (adapter.isAdReady(activity, request))
        {
            adapter.showRewardedVideo(activity, request, "example-user");
        }
    }
}

/*
 * Tests TMDraraTixAdapter, adapter 10 of the mediation service, against the DraraTix stubs, with a
 * Salsa activity as host. Before each test, the service singleton is cleared by reflection so that
 * a new adapter is built. Tests set keys, initialise, load and show through the adapter, then read
 * the events it reports under the log tag "Tapdaq". Showing starts TMDraraTixActivity with the
 * request's shared id; that activity opens the offer viewer for a result. Results given back to
 * TMDraraTixActivity are expected to raise the complete, reward and close events for the ad that
 * was shown. The stub's prepare answers through the main looper, so loads only settle after
 * idle().
 */
package com.tapdaq.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.draratix.android.BuildConfig;
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity;
import com.galvetia.tools.salsa.Salsa;
import com.tapdaq.sdk.adnetworks.TDAdRequest;
import com.tapdaq.sdk.adnetworks.TDMediationServiceProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TMDraraTixAdapterTest
{
    /**
     * Host activity passed to every adapter call.
     */
    private Activity host;
    /**
     * The TMDraraTixActivity built by show(); offer viewer results are handed to it.
     */
    private Activity tmActivity;
    private TMDraraTixAdapter adapter;
    /**
     * Its shared id appears in every event the tests look for and in the intent that starts
     * TMDraraTixActivity.
     */
    private final TDAdRequest request = new TDAdRequest(3, "level_end");

    @Before
    public void setUp() throws Exception
    {
        // The mediation service lives as long as the process; each test starts with a new one.
        Field service = TDMediationServiceProvider.class.getDeclaredField("sService");
        // sService is static, so set is given a null receiver; clearing it makes
        // getMediationService build a new service and adapters.
        service.setAccessible(true);
        service.set(null, null);
        adapter = (TMDraraTixAdapter) TDMediationServiceProvider.getMediationService().getAdapter(10);
        host = Robolectric.buildActivity(Salsa.class).setup().get();
    }

    private static List<String> events()
    {
        List<String> events = new ArrayList<>();
        // Each message holds an event name, the request's shared id and, for some events, more
        // details.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tapdaq"))
        {
            events.add(item.msg);
        }
        return events;
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void initialiseAndLoad()
    {
        adapter.setKeys("dist-1", "prop-1");
        adapter.initialise(host);
        adapter.loadRewardedVideo(host, request);
        // The stub's prepare posts its answer to the main looper, so the load only completes here.
        idle();
    }

    /** Shows the loaded ad: TMDraraTixActivity starts and opens the offer viewer. */
    private ShadowActivity.IntentForResult show()
    {
        // Expected to start TMDraraTixActivity with the request's shared id in "sharedId".
        adapter.showRewardedVideo(host, request, "hashed-user");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TMDraraTixActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(request.getSharedId(), started.getStringExtra("sharedId"));
        // Building the activity runs its onCreate, which is expected to show the stored offer and
        // so start the offer viewer.
        tmActivity = Robolectric.buildActivity(TMDraraTixActivity.class, started).setup().get();
        // The started viewer is returned with its request code, so tests can hand a result back to
        // tmActivity.
        return shadowOf(tmActivity).getNextStartedActivityForResult();
    }

    @Test
    public void identityAndChecks()
    {
        assertEquals(10, adapter.getID());
        assertEquals("6.3.1", adapter.getAdapterVersion());
        // The SDK version reported is the one in the DraraTix BuildConfig.
        assertEquals(BuildConfig.VERSION_NAME, adapter.getSdkVersion());
        assertTrue(adapter.hasRequiredActivities(host));
        adapter.setKeys("dist-1", "prop-1");
        assertTrue(adapter.hasCredentials(host));
    }

    @Test
    public void initialiseMakesTheUserIdOnceAndInitialises()
    {
        adapter.setKeys("dist-1", "prop-1");
        adapter.initialise(host);

        assertTrue(adapter.isInitialised(host));
        assertTrue(adapter.canDisplayRewardedVideo(host));
        // The user id is kept in the Tapdaq storage preferences under DRARATIX_USER_ID.
        SharedPreferences storage = host.getSharedPreferences("com.tapdaq.sdk.storage", Activity.MODE_PRIVATE);
        String userId = storage.getString("DRARATIX_USER_ID", null);
        assertNotNull(userId);

        // A second initialise must keep the stored id, so the id is only made when none is stored.
        adapter.initialise(host);
        assertEquals(userId, storage.getString("DRARATIX_USER_ID", null));
    }

    @Test
    public void withoutKeysTheAdapterIsNeverInitialised()
    {
        // No keys have been set, so the adapter has no credentials and initialise is expected to
        // leave it uninitialised.
        assertFalse(adapter.hasCredentials(host));

        adapter.initialise(host);

        assertFalse(adapter.isInitialised(host));
    }

    @Test
    public void loadWithOffersMakesTheAdReady()
    {
        initialiseAndLoad();

        assertTrue(adapter.isAdReady(host, request));
        assertTrue(events().contains("OnDidLoad " + request.getSharedId()));
    }

    @Test
    public void loadBeforeInitialiseFailsAtOnce()
    {
        adapter.loadRewardedVideo(host, request);

        // The failure comes at once, without idle(), with code 1100.
        assertTrue(events().contains("OnDidFailToLoad " + request.getSharedId() + " 1100 Ad network SDK not initialised"));
        assertFalse(adapter.isAdReady(host, request));
    }

    @Test
    public void loadWithoutOffersFails()
    {
        adapter.setKeys("dist-1", "prop-1");
        adapter.initialise(host);
        adapter.loadRewardedVideo(host, request);
        // The keys are withdrawn before DraraTix answers: its helper no longer has offers.
        adapter.setKeys(null, null);
        // This call is meant to null the stub helper's ids. When the prepare queued above runs in
        // idle(), hasInitializedInstance is then false and no offer is made, which is expected to
        // fail with 15000.
        adapter.initialise(host);
        idle();

        assertTrue(events().contains("OnDidFailToLoad " + request.getSharedId() + " 15000 Failed to load ad"));
        assertFalse(adapter.isAdReady(host, request));
    }

    @Test
    public void showStartsTheOfferViewerAndReportsDisplay()
    {
        initialiseAndLoad();

        ShadowActivity.IntentForResult viewer = show();

        assertTrue(events().contains("OnDidDisplay " + request.getSharedId()));
        assertEquals(DraraTixOfferViewerActivity.class.getName(), viewer.intent.getComponent().getClassName());
        // 17 is the stub's OFFER_REQUEST_CODE.
        assertEquals(17, viewer.requestCode);
    }

    @Test
    public void completedOfferIsRewardedAndClosed()
    {
        initialiseAndLoad();
        ShadowActivity.IntentForResult viewer = show();

        // The viewer returns the offer it was given with result 1.
        shadowOf(tmActivity).receiveResult(viewer.intent, 1, viewer.intent);

        String id = request.getSharedId();
        List<String> events = events();
        int complete = events.indexOf("OnVideoComplete " + id);
        int verified = events.indexOf("OnRewardVerified " + id + " level_end coins 10 verified=true");
        // indexOf gives -1 for a missing event, so this checks that all three are present, in the
        // order complete, reward, close. The reward line carries the placement and the offer's
        // reward text and amount.
        assertTrue(complete >= 0 && verified > complete && events.indexOf("OnDidClose " + id) > verified);
        assertFalse(adapter.isAdReady(host, request));
        assertTrue(tmActivity.isFinishing());
    }

    @Test
    public void resultGoesToTheShownAdNotTheLatestLoad()
    {
        initialiseAndLoad();
        TDAdRequest other = new TDAdRequest(3, "shop");
        // A second ad is loaded for another placement before the first one is shown.
        adapter.loadRewardedVideo(host, other);
        idle();
        ShadowActivity.IntentForResult viewer = show();

        shadowOf(tmActivity).receiveResult(viewer.intent, 1, viewer.intent);

        String id = request.getSharedId();
        assertTrue(events().contains("OnRewardVerified " + id + " level_end coins 10 verified=true"));
        assertTrue(events().contains("OnDidClose " + id));
        assertFalse(events().contains("OnDidClose " + other.getSharedId()));
        // The result closes only the ad that was shown, and the later load stays ready, so the
        // adapter keeps its ads apart by shared id.
        assertTrue(adapter.isAdReady(host, other));
    }

    @Test
    public void activityWithoutAStoredAdFinishes()
    {
        initialiseAndLoad();
        // No ad is stored under this shared id.
        Intent intent = new Intent(host, TMDraraTixActivity.class).putExtra("sharedId", "removed");

        tmActivity = Robolectric.buildActivity(TMDraraTixActivity.class, intent).setup().get();

        // With nothing to show, the activity finishes during setup.
        assertTrue(tmActivity.isFinishing());
    }

    @Test
    public void cancelledOfferIsNotVerified()
    {
        initialiseAndLoad();
        ShadowActivity.IntentForResult viewer = show();
        // A real offer viewer is started from the recorded intent so that its back press produces
        // the actual result code and intent.
        DraraTixOfferViewerActivity offer = Robolectric.buildActivity(DraraTixOfferViewerActivity.class, viewer.intent).setup().get();
        offer.onBackPressed();

        // The viewer's result is passed on unchanged; the tests expect it to count as a cancel.
        shadowOf(tmActivity).receiveResult(viewer.intent, shadowOf(offer).getResultCode(), shadowOf(offer).getResultIntent());

        String id = request.getSharedId();
        // A cancelled offer is still reported, with verified=false, and the ad is closed without a
        // video-complete event.
        assertTrue(events().contains("OnRewardVerified " + id + " level_end coins 10 verified=false"));
        assertTrue(events().contains("OnDidClose " + id));
        assertFalse(events().contains("OnVideoComplete " + id));
        assertFalse(adapter.isAdReady(host, request));
    }
}

/*
 * Drives the offer page's JavaScript interface, taken from the WebView under the name "DraraTix",
 * and checks what the activities that show the page do in response, under Robolectric. Each test
 * builds an activity: either the offer viewer holding a "coins"/10 offer, or the video player
 * opened on VAST_URL. It then calls an interface method as the page's script would and idles the
 * main looper. Last, it checks loaded URLs, controller fields, toasts, logs and the activity's
 * result. The tests expect result code 1 when the completion URL is reached and 2 when the offer
 * or video ends with an error.
 */
package com.draratix.android.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.videoplayer.DraraTixVideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The offer page's calls, as its script makes them, in the activities that show it. */
@RunWith(RobolectricTestRunner.class)
public class OfferPageTest {
    /**
     * The video player is opened with this URL as its intent data; two tests expect it to stay the
     * player WebView's last loaded URL.
     */
    private static final String VAST_URL = "https://ads.example/vast";

    /**
     * setup() takes the activity through create, start and resume. The Offer put under "offer" is
     * the one the completion test later reads back from the result intent.
     */
    private DraraTixOfferViewerActivity viewer() {
        Intent intent = new Intent().putExtra("offer", new Offer("coins", 10));
        return Robolectric.buildActivity(DraraTixOfferViewerActivity.class, intent).setup().get();
    }

    /**
     * Robolectric's shadow keeps each object given to addJavascriptInterface, so the page's
     * interface can be called straight from Java. Its controller field is the controller that the
     * calls act on.
     */
    private static ControllerCallback page(WebView webView) {
        return (ControllerCallback) shadowOf(webView).getJavascriptInterface("DraraTix");
    }

    /**
     * Runs everything waiting on the main looper, so that work left queued by a page call has
     * happened before the checks that follow.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webTrafficOfferIsLoadedAndItsCompletionUrlCompletesIt() {
        DraraTixOfferViewerActivity viewer = viewer();
        WebView webView = viewer.controller.webView;

        // WebTrafficTask parses this JSON into a WebTrafficObject, loads about:blank, hands the
        // object to the traffic handler and keeps its completionUrl on the controller.
        page(webView).throwBoomerang("{\"url\":\"https://offers.example/page\",\"completionUrl\":\"https://offers.example/done\"}");
        idle();

        // about:blank is loaded before the handler gets the offer. So this being the last URL
        // shows that the handler loaded the offer page after the blank page.
        assertEquals("https://offers.example/page", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://offers.example/done", viewer.controller.completionUrl);
        // The page reported itself ready: its timeout no longer ends the offer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(viewer.isFinishing());

        // Stands for the page navigating to the saved completion URL; the controller's
        // WebViewClient is expected to notice it and end the offer as completed.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://offers.example/done", null);

        assertTrue(viewer.isFinishing());
        assertEquals(1, shadowOf(viewer).getResultCode());
        // The result intent carries the same Offer back, still with the reward text set in
        // viewer().
        assertEquals("coins", ((Offer) shadowOf(viewer).getResultIntent().getSerializableExtra("offer")).getRewardText());
    }

    @Test
    public void brokenWebTrafficJsonEndsTheOfferWithAnError() {
        DraraTixOfferViewerActivity viewer = viewer();

        // Cut-off JSON makes fromJson throw JSONException, so wto stays null and WebTrafficTask
        // takes its error branch.
        page(viewer.controller.webView).throwBoomerang("{\"url\":");
        idle();

        assertEquals("Error with displaying offer.", ShadowToast.getTextOfLatestToast());
        // The client error sent with type HYPRErrorTypeSDKInternalError and code 4 shows up in the
        // log under the tag "DraraTix", starting with this text.
        assertTrue(ShadowLog.getLogsForTag("DraraTix").stream().anyMatch(item -> item.msg.startsWith("Client error HYPRErrorTypeSDKInternalError 4")));
        assertTrue(viewer.isFinishing());
        // finishWithError leaves result code 2.
        assertEquals(2, shadowOf(viewer).getResultCode());
    }

    /** Two pages in the history, so that a back press is handled. */
    private static WebView withHistory(WebView webView) {
        shadowOf(webView).pushEntryToHistory("https://offers.example/page");
        shadowOf(webView).pushEntryToHistory("https://offers.example/next");
        return webView;
    }

    @Test
    public void recoveryUrlIsLoadedOnlyByARecoverableController() {
        // The offer viewer's controller is expected to load a recovery URL at once. The video
        // player's controller is expected only to store it.
        WebView webView = withHistory(viewer().controller.webView);

        page(webView).setRecoveryUrl("https://offers.example/recover");
        idle();

        assertEquals("https://offers.example/recover", shadowOf(webView).getLastLoadedUrl());

        // In the player's layout, child 1 is the WebView and child 0 the error view.
        WebView vastView = withHistory((WebView) videoLayout(videoPlayer()).getChildAt(1));
        ControllerCallback vastPage = page(vastView);
        vastPage.setRecoveryUrl("https://offers.example/recover");
        idle();

        // The URL is kept on the controller…
        assertEquals("https://offers.example/recover", vastPage.controller.recoveryUrl);
        // …but not loaded: the VAST page is still the last loaded URL.
        assertEquals(VAST_URL, shadowOf(vastView).getLastLoadedUrl());
    }

    private static DraraTixVideoPlayerActivity videoPlayer() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(VAST_URL));
        return Robolectric.buildActivity(DraraTixVideoPlayerActivity.class, intent).setup().get();
    }

    private static ViewGroup videoLayout(Activity player) {
        // android.R.id.content holds the view given to setContentView; its first child is the
        // player's root layout, whose children the tests take by index.
        return (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void vastPageLoadErrorHidesTheErrorViewAndEndsTheVideo() {
        DraraTixVideoPlayerActivity player = videoPlayer();
        View errorView = videoLayout(player).getChildAt(0);
        WebView webView = (WebView) videoLayout(player).getChildAt(1);

        // Calls the four-argument onReceivedError directly, as WebView would on a failed host
        // lookup for the VAST page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", VAST_URL);

        assertEquals(View.GONE, errorView.getVisibility());
        assertTrue(player.isFinishing());
        // A failed VAST page ends the video with result code 2, the same code as a failed offer.
        assertEquals(2, shadowOf(player).getResultCode());
    }
}

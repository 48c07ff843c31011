/*
 * Turns a JSON string into a WebTrafficObject and then either fails the controller or starts
 * showing the offer. run does nothing past ending the page-ready timeout when the web view is null
 * or the controller is destroyed. If parsing fails, the object stays null, which leads to a toast,
 * a client error report and finishWithError. If it succeeds, the web view is blanked, the object
 * goes to the web traffic handler when one is set, and its completion URL is stored on the
 * controller.
 */
package com.draratix.android.sdk.activity;

import android.widget.Toast;

import com.draratix.android.sdk.api.data.WebTrafficObject;
import com.draratix.android.sdk.utility.DraraTixErrorType;
import com.draratix.android.sdk.utility.DraraTixLog;

import org.json.JSONException;

/**
 * Runnable class that creates a WebTrafficObject from the provided JSON String
 * and uses the WebTrafficHandler to load the object.
 */
final class WebTrafficTask implements Runnable {
    final String webTrafficObjectString;
    final ControllerCallback owner;

    WebTrafficTask(ControllerCallback owner, String webTrafficObjectString) {
        this.owner = owner;
        this.webTrafficObjectString = webTrafficObjectString;
    }

    @Override
    public final void run() {
        DraraTixLog.d("throwBoomerang");

        // This runs before the null and destroyed checks, so the timeout ends even when nothing is
        // loaded.
        owner.controller.pageReadyHandler.finishPageReadyTimeout();
        if (owner.controller.webView != null && !owner.controller.isDestroyed) {
            WebTrafficObject wto = null;
            try {
                wto = WebTrafficObject.fromJson(webTrafficObjectString);

            } catch (JSONException e) {
                DraraTixLog.e("Exception deserializing WebTrafficObject from JSON String", e);
            }

            // A JSONException lands here as well, because wto keeps its initial null.
            if (wto == null) {
                Toast.makeText(owner.controller.context, "Error with displaying offer.", Toast.LENGTH_LONG).show();
                DraraTixLog.e("Error with displaying offer.");
                owner.controller.errorReporter.sendClientError(DraraTixErrorType.HYPRErrorTypeSDKInternalError,
                        "Error with displaying offer because WebTrafficObject is null.", 4);
                owner.controller.finishWithError();
            } else {
                owner.controller.webView.loadUrl("about:blank");
                if (owner.controller.webTrafficHandler != null) {
                    owner.controller.webTrafficHandler.loadWebTrafficOffer(wto);
                }

                DraraTixBaseWebViewController webViewController = (DraraTixBaseWebViewController) owner.controller;
                webViewController.completionUrl = wto.completionUrl;
            }
        }
    }
}

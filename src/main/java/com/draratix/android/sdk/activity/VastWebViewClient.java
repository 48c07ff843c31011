/*
 * Handles page load failures in the VAST web view by logging the error code, description and
 * failing URL, hiding the controller's error view, and then handing control to the controller's
 * onLoadError.
 */
package com.draratix.android.sdk.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draratix.android.sdk.utility.DraraTixLog;

/**
 * WebViewClient that logs load errors and lets the controller handle them.
 */
final class VastWebViewClient extends WebViewClient {
    final DraraTixVastViewController controller;

    VastWebViewClient(DraraTixVastViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        DraraTixLog.d("ERROR: " + errorCode + " " + description);
        DraraTixLog.d("ERROR: " + failingUrl);
        // The error view is hidden first, so onLoadError runs with it already gone.
        controller.errorView.setVisibility(View.GONE);
        controller.onLoadError();
    }
}

// Stand-in for the DraraTix SDK: the controller of an offer page, whose script talks to it through
// ControllerCallback; the page reaching the completion URL completes the offer.
package com.draratix.android.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draratix.android.sdk.DraraTixHelper;

public class DraraTixBaseWebViewController extends DraraTixBaseViewController {
    final BackPressHandler backPressHandler = new BackPressHandler();
    String completionUrl;

    public DraraTixBaseWebViewController(Activity context) {
        super(context);
        isRecoverable = true;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ControllerCallback(this), "DraraTix");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url.equals(completionUrl)) {
                    finish(DraraTixHelper.RESULT_COMPLETED);
                }
            }
        });
    }

    final class BackPressHandler {
        /** Goes back in the page's history; false when there is nothing to go back to. */
        boolean onHandleBackPressed() {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        }
    }
}

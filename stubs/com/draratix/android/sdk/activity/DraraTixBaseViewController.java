// Stand-in for the DraraTix SDK: the base of the controllers that show an offer in a web view, in
// the activity that made them.
package com.draratix.android.sdk.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.api.data.WebTrafficObject;
import com.draratix.android.sdk.utility.DraraTixErrorType;
import com.draratix.android.sdk.utility.DraraTixLog;

public abstract class DraraTixBaseViewController {
    static final long PAGE_READY_TIMEOUT_MS = 30000;

    final Activity context;
    final WebView webView;
    boolean isRecoverable;
    boolean isDestroyed;
    String recoveryUrl;
    final PageReadyHandler pageReadyHandler = new PageReadyHandler();
    final ErrorReporter errorReporter = new ErrorReporter();
    final WebTrafficHandler webTrafficHandler = new WebTrafficHandler();

    DraraTixBaseViewController(Activity context) {
        this.context = context;
        this.webView = new WebView(context);
    }

    /** Loads the page, which has to report itself ready before the page-ready timeout. */
    public void load(String url) {
        webView.loadUrl(url);
        pageReadyHandler.startPageReadyTimeout();
    }

    /** Ends the offer: the activity returns the offer it was given with the result code. */
    void finish(int resultCode) {
        pageReadyHandler.finishPageReadyTimeout();
        isDestroyed = true;
        context.setResult(resultCode, context.getIntent());
        context.finish();
    }

    void finishWithError() {
        finish(DraraTixHelper.RESULT_CANCELLED);
    }

    final class PageReadyHandler implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());

        void startPageReadyTimeout() {
            handler.postDelayed(this, PAGE_READY_TIMEOUT_MS);
        }

        void finishPageReadyTimeout() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            errorReporter.sendClientError(DraraTixErrorType.HYPRErrorTypeSDKInternalError, "The offer page was not ready in time.", 3);
            finishWithError();
        }
    }

    final class ErrorReporter {
        void sendClientError(DraraTixErrorType type, String message, int code) {
            DraraTixLog.e("Client error " + type + " " + code + ": " + message);
        }
    }

    final class WebTrafficHandler {
        void loadWebTrafficOffer(WebTrafficObject offer) {
            webView.loadUrl(offer.url);
        }
    }
}

// Stand-in for the DraraTix SDK: the controller of a VAST video page, shown over an error view.
package com.draratix.android.sdk.activity;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class DraraTixVastViewController extends DraraTixBaseWebViewController {
    final View errorView;

    public DraraTixVastViewController(Activity context) {
        super(context);
        isRecoverable = false;
        errorView = new View(context);
        webView.setWebViewClient(new VastWebViewClient(this));
        FrameLayout layout = new FrameLayout(context);
        layout.addView(errorView);
        layout.addView(webView);
        context.setContentView(layout);
    }

    /** A video page that does not load ends the video with an error. */
    void onLoadError() {
        finishWithError();
    }
}

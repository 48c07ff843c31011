// Stand-in for the DraraTix SDK: the offer page's JavaScript interface. Each call of the page runs on
// the main thread as a task on the controller.
package com.draratix.android.sdk.activity;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

public final class ControllerCallback {
    final DraraTixBaseViewController controller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    ControllerCallback(DraraTixBaseViewController controller) {
        this.controller = controller;
    }

    @JavascriptInterface
    public void setRecoveryUrl(String recoveryUrl) {
        handler.post(new RecoveryUrlTask(this, recoveryUrl));
    }

    @JavascriptInterface
    public void throwBoomerang(String webTrafficObjectString) {
        handler.post(new WebTrafficTask(this, webTrafficObjectString));
    }
}

package com.draratix.android.sdk.activity;

import com.draratix.android.sdk.utility.Utils;

/**
 * Runnable class that sets the recovery URL to use and calls the backpressHandler to recover.
 */
final class RecoveryUrlTask implements Runnable {
    final String recoveryUrl;
    final ControllerCallback owner;

    RecoveryUrlTask(ControllerCallback owner, String recoveryUrl) {
        this.owner = owner;
        this.recoveryUrl = recoveryUrl;
    }

    @Override
    public final void run() {
        Utils.assertRunningOnMainThread();
        // The URL is stored even when the controller is not recoverable.
        owner.controller.recoveryUrl = recoveryUrl;
        if (owner.controller.isRecoverable) {
            // Loads the recovery URL only when the back press handler reports it handled the
            // press. The cast assumes the controller is a DraraTixBaseWebViewController.
            if (((DraraTixBaseWebViewController)owner.controller).backPressHandler.onHandleBackPressed()) {
                owner.controller.webView.loadUrl(recoveryUrl);
            }
        }
    }
}

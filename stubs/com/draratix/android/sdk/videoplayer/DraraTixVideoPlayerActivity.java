// Stand-in for the DraraTix SDK: plays the VAST page of the intent's URL.
package com.draratix.android.sdk.videoplayer;

import android.app.Activity;
import android.os.Bundle;

import com.draratix.android.sdk.activity.DraraTixVastViewController;

public class DraraTixVideoPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DraraTixVastViewController(this).load(getIntent().getDataString());
    }
}

// Stand-in for the DraraTix SDK: an activity that the adapter requires in the manifest.
package com.draratix.android.sdk.activity;

import android.app.Activity;

public class DraraTixRequiredInformationActivity extends Activity {
}

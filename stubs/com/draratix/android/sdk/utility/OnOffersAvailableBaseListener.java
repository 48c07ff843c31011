// Stand-in for the DraraTix SDK: what every offers listener hears.
package com.draratix.android.sdk.utility;

public interface OnOffersAvailableBaseListener {
    void onError(int code, Exception e);

    void onNoContentAvailable();

    void onUserOptedOut();
}

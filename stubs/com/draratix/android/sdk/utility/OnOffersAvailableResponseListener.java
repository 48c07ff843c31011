// Stand-in for the DraraTix SDK: the listener of an offers request.
package com.draratix.android.sdk.utility;

import com.draratix.android.sdk.api.data.OffersAvailableResponse;

public interface OnOffersAvailableResponseListener {
    void onOffersAvailable(OffersAvailableResponse response);

    void onNoOffersAvailable(OffersAvailableResponse response);
}

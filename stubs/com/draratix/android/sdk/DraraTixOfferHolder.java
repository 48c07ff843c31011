// Stand-in for the DraraTix SDK: what answers whether an ad can be shown.
package com.draratix.android.sdk;

public final class DraraTixOfferHolder {
    public interface OnCanShowAdListener {
        void onCanShowAd(boolean canShow);
    }
}

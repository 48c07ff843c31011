// Stand-in for the DraraTix SDK: an offer and its reward.
package com.draratix.android.sdk.api.data;

import java.io.Serializable;

public class Offer implements Serializable {
    private final String rewardText;
    private final int rewardQuantity;

    public Offer(String rewardText, int rewardQuantity) {
        this.rewardText = rewardText;
        this.rewardQuantity = rewardQuantity;
    }

    public String getRewardText() {
        return rewardText;
    }

    public int getRewardQuantity() {
        return rewardQuantity;
    }
}

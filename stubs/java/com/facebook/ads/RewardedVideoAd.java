// Stand-in for Audience Network's RewardedVideoAd, not the real SDK: every loadAd answers "no fill" through
// onError, posted on the main looper like a real callback. show() shows nothing (nothing is loaded).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {

    private final String placementId;
    private RewardedVideoAdListener adListener;
    private RewardData rewardData;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        this.adListener = adListener;
    }

    public void setRewardData(RewardData rewardData) {
        this.rewardData = rewardData;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(RewardedVideoAd.this, new AdError(1001, "No Fill"));
                }
            }
        });
    }

    public boolean show() {
        return false;
    }

    // A destroyed ad sends no more callbacks.
    public void destroy() {
        adListener = null;
    }
}

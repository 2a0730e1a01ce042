// Stand-in for Google Mobile Ads' RewardedVideoAd, not the real SDK: every loadAd answers "no fill" through
// onRewardedVideoAdFailedToLoad, posted on the main looper like a real callback. show() does nothing, since
// nothing is ever loaded.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    // AdRequest.ERROR_CODE_NO_FILL in the real SDK.
    private static final int ERROR_CODE_NO_FILL = 3;

    private RewardedVideoAdListener listener;

    public void loadAd(String adUnitId, AdRequest adRequest) {
        // The listener is read when the callback runs: the callers set it after loadAd.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void show() {
    }
}

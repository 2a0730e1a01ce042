// Stand-in for Google Mobile Ads' MobileAds (play-services-ads <= 19), not the real SDK: the SDK is not
// available here. initialize does nothing; the rewarded video object it hands out never fills.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}

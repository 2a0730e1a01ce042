// Stand-in for Google Mobile Ads' RewardItem, not the real SDK: only the type the listener names; no
// reward is ever granted here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}

// Stand-in for Audience Network's RewardedVideoAdListener, not the real SDK: the callbacks the code overrides.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}

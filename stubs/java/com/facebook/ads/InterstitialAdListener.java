// Stand-in for Audience Network's InterstitialAdListener, not the real SDK: the callbacks the code overrides.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}

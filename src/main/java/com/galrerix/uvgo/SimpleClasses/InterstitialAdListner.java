package com.galrerix.uvgo.SimpleClasses;

/**
 * Told when an interstitial is done (shown, skipped or failed), with the position and type given
 * to Method.showInter.
 */
public interface InterstitialAdListner {

    void onInterRewarded(int position, String type);
}

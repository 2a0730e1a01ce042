package com.galrerix.uvgo.SimpleClasses;

/**
 * Told when a rewarded video ad is done, with the position and type given to Method.showVideoAd.
 */
public interface VideoAdListner {

    void onVidoRewarded(int position, String type);
}

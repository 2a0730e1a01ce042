// Stand-in for Google Mobile Ads' AdListener, not the real SDK: an abstract class with empty callbacks,
// so callers override only what they need and may call super.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}

// Stand-in for Audience Network's InterstitialAd, not the real SDK: every loadAd answers "no fill" through
// onError, posted on the main looper like a real callback. show() shows nothing (nothing is loaded).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAd.this, new AdError(1001, "No Fill"));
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

// Stand-in for InMobi's InMobiInterstitial, not the real SDK: every load answers "no fill" through
// onAdLoadFailed, posted on the main looper like a real callback. show() does nothing (nothing is loaded).
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public final class InMobiInterstitial {

    private final long placementId;
    private final InterstitialAdEventListener listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus());
            }
        });
    }

    public void show() {
    }
}

// Stand-in for Audience Network's banner AdView, not the real SDK: an empty FrameLayout; every loadAd answers
// "no fill" through onError (when a listener is set), posted on the main looper like a real callback.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(AdView.this, new AdError(1001, "No Fill"));
                }
            }
        });
    }

    // A destroyed ad sends no more callbacks.
    public void destroy() {
        adListener = null;
    }
}

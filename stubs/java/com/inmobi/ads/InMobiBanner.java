// Stand-in for InMobi's InMobiBanner, not the real SDK: an empty FrameLayout; every load answers "no fill"
// through onAdLoadFailed (when a listener is set), posted on the main looper like a real callback.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

public final class InMobiBanner extends FrameLayout {

    public enum AnimationType {
        ROTATE_HORIZONTAL_AXIS
    }

    private final long placementId;
    private AnimationType animationType;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus());
                }
            }
        });
    }
}

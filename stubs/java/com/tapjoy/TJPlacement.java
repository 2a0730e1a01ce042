// Stand-in for Tapjoy's TJPlacement, not the real SDK: every requestContent answers through
// onRequestFailure, posted on the main looper like a real callback; no content is ever available.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailure(TJPlacement.this, new TJError());
            }
        });
    }
}

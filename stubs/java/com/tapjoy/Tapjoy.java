// Stand-in for Tapjoy's Tapjoy entry class (12.x), not the real SDK: there is no Tapjoy service here, so
// connect always answers onConnectFailure, posted on the main looper like a real callback.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, final TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectFailure();
            }
        });
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}

// Stand-in for Tapjoy's TJPlacementVideoListener, not the real SDK: the callbacks the code overrides.
package com.tapjoy;

public interface TJPlacementVideoListener {

    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String message);

    void onVideoComplete(TJPlacement placement);
}

// Stand-in for Audience Network's AudienceNetworkAds, not the real SDK: initialize does nothing, and the app
// never runs in the SDK's separate ads process.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}

// Stand-in for Google Mobile Ads' AdRequest, not the real SDK: no request is ever sent here, so the
// builder only lets the callers build one; the extras are not kept.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for the Facebook SDK's FacebookSdk, not the real SDK: it only keeps the application context that
// sdkInitialize is given at start and hands it back to the callers.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}

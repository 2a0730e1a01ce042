// Stand-in for InMobi's InMobiSdk (7.x), not the real SDK: init and setLogLevel do nothing here.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public final class InMobiSdk {

    public enum LogLevel {
        DEBUG
    }

    public static void init(Context context, String accountId, JSONObject consentObject) {
    }

    public static void setLogLevel(LogLevel logLevel) {
    }
}

package com.galrerix.uvgo;

import android.app.Application;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;
import com.galrerix.uvgo.SimpleClasses.AppInfo;
import com.galrerix.uvgo.SimpleClasses.ApiCall;
import com.galrerix.uvgo.SimpleClasses.L;

/**
 * The application: opens the shared preferences, and asks the app-info server for the settings
 * that ApiCall stores in packages. The other static fields are shared by the screens.
 */
public class AppDelegate extends Application {

    public static SharedPreferences sharedPreferences;
    public static AppInfo packages;

    // the author of the video being shown, read by the profile screen
    public static String user_id, user_name, user_pic;

    // ad counters of Method
    public static int adCounter, alterintercounter, advideoCounter, altervideocounter, alterbannercounter;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = getSharedPreferences("uvgo", MODE_PRIVATE);
        FacebookSdk.sdkInitialize(this);

        new ApiCall(new ApiCall.onRefCallApi() {
            @Override
            public void onResponse(String responce) {
                L.i("app settings loaded");
            }

            @Override
            public void onFailed() {
                L.e("app settings failed");
            }
        }, this).list();
    }

    /**
     * Short form of a count: 999 -> "999", 1000 -> "1K", 1200 -> "1.2K", 1500000 -> "1.5M". One
     * decimal, cut (not rounded). Text that is not a whole number is returned as given.
     */
    public static String getHumanReadableCount(String number) {
        long value;
        try {
            value = Long.parseLong(number);
        } catch (NumberFormatException e) {
            return number;
        }
        if (value < 1000) {
            return number;
        }
        String[] suffixes = {"K", "M", "B"};
        long unit = 1000;
        int index = 0;
        while (index < suffixes.length - 1 && value >= unit * 1000) {
            unit *= 1000;
            index++;
        }
        long tenths = value * 10 / unit;
        String text = String.valueOf(tenths / 10);
        if (tenths % 10 != 0) {
            text += "." + (tenths % 10);
        }
        return text + suffixes[index];
    }
}

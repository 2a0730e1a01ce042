package com.galrerix.uvgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.galrerix.uvgo.SimpleClasses.APIClient;
import com.galrerix.uvgo.SimpleClasses.InterstitialAdListner;
import com.galrerix.uvgo.SimpleClasses.AppInfo;
import com.galrerix.uvgo.SimpleClasses.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Method's interstitial path on the ad stand-ins (every network answers "no fill"). */
public class MethodAdsTest extends AppTestBase {

    private final List<String> answers = new ArrayList<>();
    private Method method;

    /** A plain activity for Method, once this app's own settings request is over. */
    private void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dispatcher calls = ((OkHttpClient) APIClient.Companion.getClient().callFactory()).dispatcher();
        waitFor("app settings", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && AppDelegate.packages != null);
        runFor(100);
        method = new Method(activity, (InterstitialAdListner) (position, type) -> answers.add(position + " " + type));
        AppDelegate.adCounter = 0;
        AppDelegate.alterintercounter = 0;
    }

    /** With the app settings, showInter tries AdMob, then Audience Network, then answers. */
    @Test
    public void interstitialFallsBackToTheListener() {
        start();
        method.showInter(7, "ShareLayout");
        assertTrue(answers.isEmpty());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());

        waitFor("listener", () -> !answers.isEmpty());
        runFor(300);
        assertEquals(List.of("7 ShareLayout"), answers);
        assertFalse(loading.isShowing());
        assertEquals(1, AppDelegate.adCounter);
    }

    private static AppInfo ads(int alternate, int counter, int secondEnabled) {
        return new AppInfo("app", 1, 1, alternate, 0, 1, 0, counter, 1, 0, "1.0", 0, "", 0, "",
                1, "first-inter", secondEnabled, "second-inter", 0, "", 0, "", 2, 0,
                "", "", "", "", "", "", "", 0);
    }

    /** One letter per call: A = an ad is tried (the answer waits for it), - = answered at once. */
    private String calls(int count) {
        StringBuilder tried = new StringBuilder();
        for (int i = 0; i < count; i++) {
            answers.clear();
            method.showInter(i, "HomeF");
            tried.append(answers.isEmpty() ? 'A' : '-');
            waitFor("answer", () -> answers.size() == 1);
        }
        return tried.toString();
    }

    /** Ad on counter 0 and every Nth call; alternate_ad_enable picks the network by parity. */
    @Test
    public void interstitialCounterAndAlternation() {
        start();
        AppInfo settings = AppDelegate.packages;
        try {
            AppDelegate.packages = ads(0, 3, 1);
            assertEquals("A--A--A", calls(7));

            AppDelegate.adCounter = 0;
            AppDelegate.packages = ads(0, 0, 1);
            assertEquals("A--", calls(3));

            // the second network's interstitial is off: its (even) turns answer at once
            AppDelegate.adCounter = 0;
            AppDelegate.alterintercounter = 0;
            AppDelegate.packages = ads(1, 1, 0);
            assertEquals("A-A-", calls(4));
            AppDelegate.packages = ads(0, 1, 0);
            assertEquals("AAAA", calls(4));
        } finally {
            AppDelegate.packages = settings;
        }
    }
}

package com.galrerix.uvgo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrerix.uvgo.SimpleClasses.Variables;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stub API server that AppTestRunner starts.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    protected static final String base = System.getProperty("uvgo.api");

    private static int users;

    @Before
    public void mediaPlayerPlaysAnything() {
        // Robolectric's MediaPlayer needs to be told what a data source holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Runs the main looper (and its clock) until the condition holds, or fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets queued and delayed work of the main looper run for the given time. */
    protected static void runFor(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Posts to the stub server directly, as another device would. */
    protected static JSONObject api(String endpoint, String... keyValues) {
        try {
            JSONObject params = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "api/" + endpoint).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(bytes);
            }
            return new JSONObject(bytes.toString(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A new user on the server, signed in on this device the way Login_A leaves it. */
    protected static String signedInUser(String first) {
        String id = "test_" + first.toLowerCase() + "_" + (++users) + "_" + System.nanoTime();
        api("signup", "fb_id", id, "first_name", first, "last_name", "Tester", "profile_pic", "", "gender", "m");
        AppDelegate.sharedPreferences.edit()
                .putString(Variables.u_id, id)
                .putString(Variables.u_name, first + " Tester")
                .putBoolean(Variables.islogin, true)
                .commit();
        Variables.user_id = id;
        return id;
    }

    /** Every text shown in the view tree, for asserting on what the screen shows. */
    protected static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}

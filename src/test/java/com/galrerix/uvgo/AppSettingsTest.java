package com.galrerix.uvgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.galrerix.uvgo.SimpleClasses.APIClient;
import com.galrerix.uvgo.SimpleClasses.AppInfo;
import com.galrerix.uvgo.SimpleClasses.ApiCall;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * ApiCall's reading of the app settings. The stub server answers with the file named by
 * uvgo.stub.settings when set; the Retrofit that ApiCall uses is APIClient's shared one.
 */
public class AppSettingsTest extends AppTestBase {

    /** A missing key or a number that does not parse: onFailed, and the settings in use stay. */
    @Test
    public void malformedSettingsFailAndKeepTheOldOnes() throws Exception {
        OkHttpClient http = (OkHttpClient) APIClient.Companion.getClient().callFactory();
        waitFor("settings asked at start", () -> http.dispatcher().runningCallsCount() == 0);
        runFor(200);
        AppInfo before = AppDelegate.packages;
        assertNotNull(before);

        JSONObject good = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/app_settings.json"))));
        JSONObject missing = new JSONObject(good.toString());
        missing.remove("on_swipe_count");
        JSONObject badNumber = new JSONObject(good.toString()).put("interestitial_ad_counter", "1.0");
        for (JSONObject settings : new JSONObject[]{missing, badNumber}) {
            File file = File.createTempFile("app_settings", ".json");
            Files.write(file.toPath(), settings.toString().getBytes());
            System.setProperty("uvgo.stub.settings", file.getPath());
            try {
                assertEquals("failed", settingsReply());
            } finally {
                System.clearProperty("uvgo.stub.settings");
                file.delete();
            }
            assertSame(before, AppDelegate.packages);
        }
    }

    /** An HTTP error status ends in onFailed too (a path the server does not know). */
    @Test
    public void errorStatusFails() {
        Retrofit shared = APIClient.Companion.getClient();
        APIClient.Companion.setRetrofit(new Retrofit.Builder().baseUrl(base + "no-such-place/")
                .addConverterFactory(ScalarsConverterFactory.create()).build());
        try {
            assertEquals("failed", settingsReply());
        } finally {
            APIClient.Companion.setRetrofit(shared);
        }
    }

    private static String settingsReply() {
        String[] reply = {null};
        new ApiCall(new ApiCall.onRefCallApi() {
            @Override
            public void onResponse(String responce) {
                reply[0] = "loaded";
            }

            @Override
            public void onFailed() {
                reply[0] = "failed";
            }
        }, RuntimeEnvironment.getApplication()).list();
        waitFor("settings reply", () -> reply[0] != null);
        return reply[0];
    }
}

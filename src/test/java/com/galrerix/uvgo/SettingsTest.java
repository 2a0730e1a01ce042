/*
 * Drives AppSettings and AppSettingsNoLogin and checks each switch in
 * AppDelegate.sharedPreferences. For the private-account and disable-liked-video switches it also
 * checks the server, through loginchecking. One test points Variables.privateAccount at a missing
 * endpoint so the request fails, checks that the switch and the stored preference roll back, and
 * restores the URL in a finally block. The others reach the signed-out settings from the profile
 * tab and open the terms page in StandardWebView, or delete the account and check the sign-out.
 */
package com.galrerix.uvgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import com.galrerix.uvgo.Main_Menu.MainMenuActivity;
import com.galrerix.uvgo.Main_Menu.MainMenuFragment;
import com.galrerix.uvgo.Profile.AppSettings;
import com.galrerix.uvgo.Profile.AppSettingsNoLogin;
import com.galrerix.uvgo.Profile.User_Profile_F;
import com.galrerix.uvgo.SimpleClasses.StandardWebView;
import com.galrerix.uvgo.SimpleClasses.Variables;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The settings screens, signed in (AppSettings) and signed out (AppSettingsNoLogin). */
public class SettingsTest extends UiTestBase {

    @Test
    public void switchesAreStoredAndTheServerFlagsFlip() {
        String me = signedInUser("Vera");
        SharedPreferences prefs = AppDelegate.sharedPreferences;
        AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();

        // Each click toggles its switch from its default: private account and disable-like start
        // off, while next video and save-to-draft start on.
        settings.findViewById(R.id.private_account).performClick();
        settings.findViewById(R.id.disable_like).performClick();
        settings.findViewById(R.id.next_video).performClick();
        settings.findViewById(R.id.savetodraft).performClick();

        // Each getBoolean default is the opposite of the expected value, so a key that was never
        // written fails its assertion.
        assertTrue(prefs.getBoolean(Variables.private_account, false));
        assertTrue(prefs.getBoolean(Variables.disable_liked_video, false));
        assertFalse(prefs.getBoolean(Variables.next_video, true));
        assertFalse(prefs.getBoolean(Variables.save_draft, true));
        // Polled because the server update lands some time after the click; the server reports its
        // flags as the string "1".
        waitFor("flags on the server", () -> {
            String user = api("loginchecking", "fb_id", me).toString();
            return user.contains("\"private\":\"1\"") && user.contains("\"disable_liked_video\":\"1\"");
        });
    }

    /** A private-account flip whose request fails is undone, so the next flip matches the server. */
    @Test
    public void failedPrivateAccountFlipIsUndone() {
        String me = signedInUser("Yves");
        AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();
        SwitchCompat box = settings.findViewById(R.id.private_account);
        String url = Variables.privateAccount;
        // Pointing the endpoint at an address the server does not serve makes this flip's request
        // fail.
        Variables.privateAccount = base + "api/no_such_endpoint";
        try {
            box.performClick();
            // Both the switch and the stored preference must return to off; the default of true
            // makes a missing key fail the check.
            waitFor("switch put back", () -> !box.isChecked()
                    && !AppDelegate.sharedPreferences.getBoolean(Variables.private_account, true));
        } finally {
            // Restored in finally so that a timed-out wait does not leave later requests aimed at
            // the wrong address.
            Variables.privateAccount = url;
        }
        // This flip only reaches private "1" on the server if the failed flip left the local state
        // off, in step with the server.
        box.performClick();
        waitFor("private on the server", () -> api("loginchecking", "fb_id", me).toString().contains("\"private\":\"1\""));
        assertTrue(box.isChecked() && AppDelegate.sharedPreferences.getBoolean(Variables.private_account, false));
    }

    @Test
    public void signedOutSettingsOpenFromTheProfileAndShowAPolicyPage() {
        MainMenuActivity activity = startApp().get();
        // The terms URL read below comes from AppDelegate.packages, so the test waits until the
        // settings fetch has filled it.
        waitFor("app settings", () -> AppDelegate.packages != null);
        // Tab 4 is the profile tab, whose settings button opens the signed-out settings when no
        // user is signed in.
        MainMenuFragment.tabLayout.getTabAt(4).select();
        FragmentManager menu = await(activity.getSupportFragmentManager(), MainMenuFragment.class).getChildFragmentManager();
        await(menu, User_Profile_F.class).getView().findViewById(R.id.up_settings).performClick();

        // Building from the intent the profile actually started makes the test fail if
        // AppSettingsNoLogin was never launched.
        AppSettingsNoLogin settings = Robolectric.buildActivity(AppSettingsNoLogin.class, started(AppSettingsNoLogin.class)).setup().get();
        settings.findViewById(R.id.next_video).performClick();
        assertFalse(AppDelegate.sharedPreferences.getBoolean(Variables.next_video, true));

        settings.findViewById(R.id.termsofusage).performClick();
        Intent page = started(StandardWebView.class);
        String url = AppDelegate.packages.getTerms_usage_url();
        assertTrue(url, url.endsWith("/policy/terms"));
        assertEquals(url, page.getStringExtra("url"));
        StandardWebView web = Robolectric.buildActivity(StandardWebView.class, page).setup().get();
        // Robolectric's WebView shadow records the last URL loaded, which must be the one passed
        // in the "url" extra.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndSignsOut() throws Exception {
        String me = signedInUser("Walt");
        AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();

        settings.findViewById(R.id.deletemyaccount).performClick();
        confirmDialog();
        waitFor("signed out", () -> !AppDelegate.sharedPreferences.getBoolean(Variables.islogin, true));
        // The id is reset to "" rather than removed; the null default tells those two cases apart.
        assertEquals("", AppDelegate.sharedPreferences.getString(Variables.u_id, null));
        started(MainMenuActivity.class);
        assertTrue(settings.isFinishing());
        // "201" is what loginchecking returns for an id with no account, the same code the
        // blank-name sign-in test expects.
        assertEquals("201", api("loginchecking", "fb_id", me).getString("code"));
    }
}

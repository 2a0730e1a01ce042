/*
 * Signs in through Login_A's name and id form, then restarts MainMenuActivity to check that the
 * start-up re-check refreshes the stored name from the server, and signs out from AppSettings. A
 * blank-name test checks that nothing reaches the server, the preferences or the activity stack.
 * Two tests call MainMenuActivity.Parse_signup_data directly with written JSON replies, to fix
 * which reply code stores a user and how its flags are read.
 */
package com.galrerix.uvgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.galrerix.uvgo.Accounts.Login_A;
import com.galrerix.uvgo.Home.Home_Main_F;
import com.galrerix.uvgo.Main_Menu.MainMenuActivity;
import com.galrerix.uvgo.Main_Menu.MainMenuFragment;
import com.galrerix.uvgo.Profile.AppSettings;
import com.galrerix.uvgo.Profile.User_Profile_F;
import com.galrerix.uvgo.SimpleClasses.Variables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign in with the stand-in form, the re-check at start, sign out; and the rules under them. */
public class SignInTest extends UiTestBase {

    /**
     * Returns the login activity so that the caller can check it finishes after a successful
     * sign-in.
     */
    private static Login_A submit(String name, String id) {
        Login_A login = Robolectric.buildActivity(Login_A.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_id)).setText(id);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void signInThenHomeAfterTheRecheckThenSignOut() throws Exception {
        SharedPreferences prefs = AppDelegate.sharedPreferences;
        // nanoTime makes the id unique, so rows left on the server by earlier runs cannot match
        // it.
        String id = "login_" + System.nanoTime();
        Login_A login = submit("Lena Park", id);
        waitFor("signed in", () -> prefs.getBoolean(Variables.islogin, false));
        assertEquals(id, prefs.getString(Variables.u_id, ""));
        // The typed "Lena Park" comes back from the server with last_name "Park", so the form
        // sends the name split at the space.
        assertEquals("Park", api("loginchecking", "fb_id", id).getJSONArray("msg").getJSONObject(0).getString("last_name"));
        assertTrue(login.isFinishing());

        // Overwriting the name with "stale" means the assertion below only passes if the start-up
        // re-check rewrote it from the server; commit writes before returning.
        prefs.edit().putString(Variables.u_name, "stale").commit();
        // The static tab bar is cleared so that the wait below can only be satisfied by the new
        // activity's bar.
        MainMenuFragment.tabLayout = null;
        // Built from the intent Login_A started, so the test also fails if sign-in did not open
        // the main menu.
        MainMenuActivity app = Robolectric.buildActivity(MainMenuActivity.class, started(MainMenuActivity.class)).setup().get();
        FragmentManager fm = app.getSupportFragmentManager();
        waitFor("home", () -> fm.findFragmentById(R.id.container) instanceof Home_Main_F && MainMenuFragment.tabLayout != null);
        assertEquals("Lena Park", prefs.getString(Variables.u_name, ""));

        MainMenuFragment.tabLayout.getTabAt(4).select();
        await(await(fm, MainMenuFragment.class).getChildFragmentManager(), User_Profile_F.class)
                .getView().findViewById(R.id.up_settings).performClick();
        AppSettings settings = Robolectric.buildActivity(AppSettings.class, started(AppSettings.class)).setup().get();
        settings.findViewById(R.id.logout).performClick();
        confirmDialog();
        // Sign-out happens synchronously on confirm: the flag is off and the id and name are reset
        // to "", not removed, as the null defaults show.
        assertFalse(prefs.getBoolean(Variables.islogin, true));
        assertEquals("", prefs.getString(Variables.u_id, null));
        assertEquals("", prefs.getString(Variables.u_name, null));
        // Sign-out must also start MainMenuActivity; started fails the test otherwise.
        started(MainMenuActivity.class);
    }

    @Test
    public void blankNameSendsNothing() throws Exception {
        String id = "blank_" + System.nanoTime();
        // A name of spaces only counts as blank, so the form refuses it with a toast.
        submit("   ", id);
        assertEquals("Please enter your name and id", ShadowToast.getTextOfLatestToast());
        // Gives any request that was wrongly sent time to reach the server before the server is
        // checked.
        runFor(1000);
        assertEquals("201", api("loginchecking", "fb_id", id).getString("code"));
        assertFalse(AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false));
        // Nothing was launched, so the user stays on the form.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Parse_signup_data, code 200: the first user is stored; any flag text but "0" (or none) counts as on. */
    @Test
    public void signupReply200StoresTheUser() {
        MainMenuActivity app = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // msg is an array here and only the first user, u9, is stored; the second entry has no
        // other fields and is ignored.
        app.Parse_signup_data("{\"code\":\"200\",\"msg\":[{\"fb_id\":\"u9\",\"first_name\":\"Ann\",\"last_name\":\"Lee\","
                + "\"gender\":\"f\",\"profile_pic\":\"http://pic/a.jpg\",\"private\":\"0\"},{\"fb_id\":\"u10\"}]}");
        SharedPreferences prefs = AppDelegate.sharedPreferences;
        assertTrue(prefs.getBoolean(Variables.islogin, false));
        assertEquals("u9", prefs.getString(Variables.u_id, ""));
        // The stored name is first_name and last_name joined by one space.
        assertEquals("Ann Lee", prefs.getString(Variables.u_name, ""));
        assertEquals("http://pic/a.jpg", prefs.getString(Variables.u_pic, ""));
        // "private":"0" turns private_account off; the default of true makes a missing key fail.
        assertFalse(prefs.getBoolean(Variables.private_account, true));
        // The reply has no disable_liked_video field, yet the flag is stored as on.
        assertTrue(prefs.getBoolean(Variables.disable_liked_video, false));
        assertEquals("u9", Variables.user_id);
    }

    /** Parse_signup_data, 203 and other codes: the server's msg is toasted and nothing is stored. */
    @Test
    public void signupReplyWithOtherCodesOnlyToasts() {
        MainMenuActivity app = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // 203 and 201 are handled alike: msg is a plain string here and is toasted word for word.
        for (String code : new String[]{"203", "201"}) {
            app.Parse_signup_data("{\"code\":\"" + code + "\",\"msg\":\"No user " + code + "\"}");
            assertEquals("No user " + code, ShadowToast.getTextOfLatestToast());
        }
        // contains is used so that even a stored empty id would fail the check.
        assertFalse(AppDelegate.sharedPreferences.contains(Variables.u_id));
        assertFalse(AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false));
    }
}

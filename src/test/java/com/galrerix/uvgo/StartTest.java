/*
 * Checks two start paths of MainMenuActivity. A cold start fetches the app settings, shows
 * Home_Main_F with a five-tab bar and fills the ViewPager2 feed from the server. A message push
 * delivered before the app is backgrounded must show Chat_F once the app returns.
 */
package com.galrerix.uvgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galrerix.uvgo.Chat.Chat_F;
import com.galrerix.uvgo.Home.Home_Main_F;
import com.galrerix.uvgo.Main_Menu.MainMenuActivity;
import com.galrerix.uvgo.Main_Menu.MainMenuFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends UiTestBase {

    /** Settings fetched, home shown with the For You feed from the server. */
    @Test
    public void launcherShowsHomeWithTheFeed() {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        waitFor("app settings", () -> AppDelegate.packages != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Home_Main_F);
        assertNotNull(MainMenuFragment.tabLayout);
        assertEquals(5, MainMenuFragment.tabLayout.getTabCount());

        ViewPager2 feed = activity.findViewById(R.id.vp2);
        waitFor("feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        // Prints the visible text for reading in the test output; it asserts nothing.
        System.out.println(screenText(activity.getWindow().getDecorView()));
    }

    /** A message push whose delay ends after the user left the app opens the chat on return. */
    @Test
    public void messagePushAfterLeavingOpensTheChatOnReturn() {
        signedInUser("Away");
        ActivityController<MainMenuActivity> controller = startApp();
        // newIntent hands the push extras to the running activity, as a tapped notification would.
        controller.newIntent(new Intent().putExtra("type", "message").putExtra("user_id", otherUser("Pat"))
                .putExtra("user_name", "Pat Tester").putExtra("user_pic", ""));
        controller.pause().stop();
        // The activity stays stopped for 2500 ms, so the push's delay ends while the user is away.
        runFor(2500);
        controller.start().resume();
        waitFor("chat", () -> controller.get().getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment) instanceof Chat_F);
    }
}

package com.galrerix.uvgo;

import androidx.viewpager2.widget.ViewPager2;

import com.galrerix.uvgo.Main_Menu.MainMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not a test: the app's host. Runs the launcher activity under Robolectric, with the Application
 * and activities made from the manifest, against the API server that uvgo.api names (or a stub
 * server of its own), and prints what the screen shows. README: "Start the app".
 */
public class AppHost extends AppTestBase {

    @Test
    public void run() {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ViewPager2 feed = activity.findViewById(R.id.vp2);
        waitFor("the home feed", () -> feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        runFor(1000);
        System.out.println("---- screen of " + activity.getClass().getSimpleName() + " (server " + base + ") ----");
        System.out.println(screenText(activity.getWindow().getDecorView()).replaceAll("\n+", "\n").trim());
    }
}

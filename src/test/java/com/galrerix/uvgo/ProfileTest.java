/*
 * Tests the signed-in user's profile tab and another user's profile. Each test sets up videos,
 * likes and rows in the local database, opens a profile and selects one of its four inner tabs. It
 * then checks the grid tiles, the delete and edit buttons, or the server state after an action.
 * openProfile and grid are the shared path: the first returns the profile once its name shows, and
 * the second selects an inner tab and waits for the given tile count. Server state is read back
 * through myVideos. A test that repoints a static Variables URL restores it in finally.
 */
package com.galrerix.uvgo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.Home.Home_ForYou;
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.Main_Menu.MainMenuActivity;
import com.galrerix.uvgo.Main_Menu.MainMenuFragment;
import com.galrerix.uvgo.Profile.DownloadUserVideos.DownLoadVideos_F;
import com.galrerix.uvgo.Profile.Liked_Videos.Liked_Video_F;
import com.galrerix.uvgo.Profile.UserVideos.UserVideo_F;
import com.galrerix.uvgo.Profile.User_Profile_F;
import com.galrerix.uvgo.Profile.draft.DraftVideos_F;
import com.galrerix.uvgo.SimpleClasses.DatabaseHandler;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.Video_Recording.Post_Edit_A;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The signed-in user's profile tab, its four video tabs, and deleting / editing an own video. */
public class ProfileTest extends UiTestBase {

    /** Opens the "Me" tab and returns the own profile, once it shows the user's name. */
    private static User_Profile_F openProfile(String name) {
        // The app is started before the tab is selected, because MainMenuFragment.tabLayout is
        // read as a static.
        FragmentManager fm = startApp().get().getSupportFragmentManager();
        MainMenuFragment.tabLayout.getTabAt(4).select();
        User_Profile_F profile = await(await(fm, MainMenuFragment.class).getChildFragmentManager(), User_Profile_F.class);
        waitFor("own profile", () -> screenText(profile.getView()).contains(name));
        return profile;
    }

    /**
     * The wait requires both the adapter count and the laid-out children to equal tiles, so the
     * rows are really on screen. The following pause lets the tab's own delayed reload finish
     * before a test acts on it.
     */
    private static RecyclerView grid(User_Profile_F profile, int tab, Class<? extends Fragment> type, int tiles) {
        ((TabLayout) profile.getView().findViewById(R.id.up_tabs)).getTabAt(tab).select();
        RecyclerView grid = await(profile.getChildFragmentManager(), type).getView().findViewById(R.id.recylerview);
        waitFor(type.getSimpleName() + " with " + tiles, () -> grid.getAdapter().getItemCount() == tiles
                && grid.getChildCount() == tiles);
        runFor(1000); // the tab's own delayed reload is over before anything is done on it
        return grid;
    }

    /**
     * Only my_fb_id is sent. The user's videos are the user_videos array of the first entry in
     * msg.
     */
    private static JSONArray myVideos(String me) throws Exception {
        return api("showMyAllVideos", "my_fb_id", me).getJSONArray("msg").getJSONObject(0).getJSONArray("user_videos");
    }

    @Test
    public void ownProfileTabsShowMyVideosLikesDownloadsAndDrafts() {
        String me = signedInUser("Lara");
        upload(me, "My garden tour");
        api("likeDislikeVideo", "fb_id", me, "video_id", upload(otherUser("Theo"), "Theo skates"), "action", "1");
        api("likeDislikeVideo", "fb_id", me, "video_id", upload(otherUser("Uma"), "Uma sings"), "action", "1");
        Home_Get_Set saved = new Home_Get_Set();
        // The same local row goes into both downloads and drafts, so each of those tabs shows
        // exactly one tile.
        saved.video_id = "local1";
        saved.video_url = "/sdcard/TimePass/filename-local1.mp4";
        saved.views = "3";
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addVideoDownload(saved);
        db.addVideoDraft(saved);

        User_Profile_F profile = openProfile("Lara Tester");
        assertEquals(4, ((TabLayout) profile.getView().findViewById(R.id.up_tabs)).getTabCount());
        // The expected counts are one own video, two liked videos from two other users, one
        // download and one draft.
        grid(profile, 0, UserVideo_F.class, 1);
        grid(profile, 1, Liked_Video_F.class, 2);
        grid(profile, 2, DownLoadVideos_F.class, 1);
        grid(profile, 3, DraftVideos_F.class, 1);
    }

    /** Another user's profile, opened from the feed, shows their tiles without Delete or Edit. */
    @Test
    public void othersTilesHaveNoDeleteOrEdit() {
        signedInUser("Vic");
        upload(otherUser("Wes"), "Not yours");
        FragmentManager fm = startApp().get().getSupportFragmentManager();
        // Tapping the username on the first feed video opens its owner's profile.
        // executePendingTransactions applies the fragment change at once, so findFragmentById
        // returns it.
        HomeFeedTest.playing(await(fm, Home_ForYou.class), 0).username.performClick();
        fm.executePendingTransactions();
        User_Profile_F profile = (User_Profile_F) fm.findFragmentById(R.id.MainMenuFragment);
        waitFor("Wes's profile", () -> screenText(profile.getView()).contains("Wes Tester"));

        View tile = grid(profile, 0, UserVideo_F.class, 1).getChildAt(0);
        // On another user's video, the delete and edit buttons must both be GONE.
        assertEquals(View.GONE, tile.findViewById(R.id.imgdeletevideo).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.imgeditvideo).getVisibility());
    }

    @Test
    public void deletingOwnVideoRemovesItOnTheServerAndReloads() throws Exception {
        String me = signedInUser("Dora");
        upload(me, "Delete me");
        User_Profile_F profile = openProfile("Dora Tester");
        RecyclerView grid = grid(profile, 0, UserVideo_F.class, 1);

        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imgdeletevideo).getVisibility());
        // Delete asks for confirmation first; confirmDialog accepts it before the grid reloads.
        grid.getChildAt(0).findViewById(R.id.imgdeletevideo).performClick();
        confirmDialog();
        View empty = find(profile.getChildFragmentManager(), UserVideo_F.class).getView().findViewById(R.id.no_data_layout);
        // An empty grid is shown two ways: the adapter count drops to zero and the no_data layout
        // becomes visible.
        waitFor("empty grid", () -> grid.getAdapter().getItemCount() == 0 && empty.getVisibility() == View.VISIBLE);
        assertEquals(0, myVideos(me).length());
    }

    @Test
    public void editingOwnVideoSavesTheTextAndFlipsPrivacyOnTheServer() throws Exception {
        String me = signedInUser("Eli");
        String video = upload(me, "Old words");
        RecyclerView grid = grid(openProfile("Eli Tester"), 0, UserVideo_F.class, 1);

        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imgeditvideo).getVisibility());
        grid.getChildAt(0).findViewById(R.id.imgeditvideo).performClick();
        Intent edit = started(Post_Edit_A.class);
        // The edit intent carries the tapped video as a serialized Home_Get_Set whose video_id is
        // the uploaded one.
        assertEquals(video, ((Home_Get_Set) edit.getSerializableExtra("item")).video_id);
        Post_Edit_A screen = Robolectric.buildActivity(Post_Edit_A.class, edit).setup().get();
        EditText description = screen.findViewById(R.id.description_edit);
        assertEquals("Old words", description.getText().toString());

        description.setText("New words");
        // The post button saves the new text, then private_video switches privacy. The wait passes
        // only when the server has both: the new description and private "1".
        screen.findViewById(R.id.post_btn).performClick();
        screen.findViewById(R.id.private_video).performClick();
        waitFor("saved on the server", () -> {
            try {
                return myVideos(me).getJSONObject(0).getString("description").equals("New words")
                        && myVideos(me).getJSONObject(0).getString("private").equals("1");
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so the JSON and request errors are
                // wrapped.
                throw new RuntimeException(e);
            }
        });
    }

    /** A reload that brings no list (203 on Liked, an error code on Videos) empties the grid on screen. */
    @Test
    public void gridsEmptyWhenAReloadBringsNoList() {
        String me = signedInUser("Gus");
        upload(me, "Soon gone");
        String liked = upload(otherUser("Hal"), "Hal hops");
        api("likeDislikeVideo", "fb_id", me, "video_id", liked, "action", "1");
        User_Profile_F profile = openProfile("Gus Tester");
        TabLayout tabs = profile.getView().findViewById(R.id.up_tabs);
        RecyclerView likes = grid(profile, 1, Liked_Video_F.class, 1);
        RecyclerView videos = grid(profile, 0, UserVideo_F.class, 1);

        // Unliking the video gives the Liked reload no list. Selecting the tab again triggers that
        // reload.
        api("likeDislikeVideo", "fb_id", me, "video_id", liked, "action", "0");
        tabs.getTabAt(1).select();
        waitFor("liked grid emptied", () -> likes.getChildCount() == 0);
        // Deleting the account makes the own-videos reload come back with an error, which must
        // also empty the grid.
        api("deleteAccount", "fb_id", me);
        tabs.getTabAt(0).select();
        waitFor("video grid emptied", () -> videos.getChildCount() == 0);
    }

    /** Made again by the system (as on rotation), the own Liked tab still knows whose it is. */
    @Test
    public void likedTabKeepsItsUserWhenTheScreenIsMadeAgain() {
        signedInUser("Ida");
        ActivityController<MainMenuActivity> app = startApp();
        MainMenuFragment.tabLayout.getTabAt(4).select();
        waitFor("own profile", () -> find(app.get().getSupportFragmentManager(), User_Profile_F.class) != null);
        // The one-second pause lets the profile's delayed work finish before the activity is
        // recreated.
        runFor(1000);

        // recreate rebuilds the activity and its fragments the way the system does on rotation, so
        // the profile is looked up again afterwards.
        app.recreate();
        User_Profile_F profile = await(app.get().getSupportFragmentManager(), User_Profile_F.class);
        ((TabLayout) profile.getView().findViewById(R.id.up_tabs)).getTabAt(1).select();
        Liked_Video_F liked = await(profile.getChildFragmentManager(), Liked_Video_F.class);
        // The Liked tab shows its own empty message rather than loading for some other user.
        waitFor("own empty liked tab", () -> screenText(liked.getView()).contains("There is no liked videos."));
    }

    /** A Liked reload that fails after the profile was left shows its message without a crash. */
    @Test
    public void reloadFailingAfterTheProfileIsLeftDoesNotCrash() {
        signedInUser("Jon");
        upload(otherUser("Kay"), "Kay's clip");
        FragmentManager fm = startApp().get().getSupportFragmentManager();
        HomeFeedTest.playing(await(fm, Home_ForYou.class), 0).username.performClick();
        fm.executePendingTransactions();
        User_Profile_F profile = (User_Profile_F) fm.findFragmentById(R.id.MainMenuFragment);
        waitFor("Kay's profile", () -> screenText(profile.getView()).contains("Kay Tester"));
        runFor(1000);

        String url = Variables.my_liked_video;
        // The liked-video URL is pointed at an endpoint that does not exist, so the reload fails
        // with 404. The real URL is restored in finally.
        Variables.my_liked_video = base + "api/no_such_endpoint";
        try {
            ((TabLayout) profile.getView().findViewById(R.id.up_tabs)).getTabAt(1).select();
            // The back stack is popped right after the Liked tab is selected, so the failure
            // arrives after the profile has gone. The only visible result must be the "Error 404"
            // toast.
            fm.popBackStackImmediate();
            waitFor("failure shown", () -> "Error 404".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Variables.my_liked_video = url;
        }
    }
}

/*
 * Covers the posting screens: choosing a sound and a video from the "+" tab dialog, posting a
 * draft, posting from a video link, posting while signed out, hashtag suggestions on all four post
 * screens, and the sound list's heart. Under Robolectric, an activity the app starts is only
 * recorded. The tests take the intent with started(...) and build the activity themselves, and
 * runUpload starts UploadService by hand in the same way. Static state that a screen reads is set
 * before that screen is built: Method.isUpload, Variables.Selected_sound_id,
 * Variables.output_filter_file and the shared preferences. Results are checked on the server
 * through latestVideo, down to a byte comparison of the posted file.
 */
package com.galrerix.uvgo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.Accounts.Login_A;
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.Main_Menu.MainMenuActivity;
import com.galrerix.uvgo.Main_Menu.MainMenuFragment;
import com.galrerix.uvgo.Profile.draft.DraftVideos_F;
import com.galrerix.uvgo.Services.UploadService;
import com.galrerix.uvgo.SimpleClasses.Method;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.SoundLists.SoundList_Main_A;
import com.galrerix.uvgo.Video_Recording.Post_Draft_A;
import com.galrerix.uvgo.Video_Recording.Post_Edit_A;
import com.galrerix.uvgo.Video_Recording.Post_TikTok_Video_A;
import com.galrerix.uvgo.Video_Recording.Post_Video_A;
import com.galrerix.uvgo.Video_Recording.UploadTikTokVideo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class PostTest extends MediaTestBase {

    /** "+" > Choose a sound, then "+" > Pick a video, post it; it reaches the server with that sound. */
    @Test
    public void pickedVideoIsPostedWithTheChosenSound() throws Exception {
        String me = signedInUser("Poster");
        grantStorage();
        // Method.isUpload is set before posting, and runUpload asserts it is true again once the
        // upload has finished.
        Method.isUpload = true;
        // The string "null" clears any selected sound, so the later "2" can only come from the
        // sound list.
        Variables.Selected_sound_id = "null";
        MainMenuActivity main = startApp().get();

        // Entry 2 of the "+" dialog opens the sound list; its intent is picked up by started and
        // built here.
        postOption(2);
        SoundList_Main_A sounds = Robolectric.buildActivity(SoundList_Main_A.class, started(SoundList_Main_A.class)).setup().get();
        View list = sounds.getWindow().getDecorView();
        waitFor("sound list", () -> row(list, "Night Drive") != null);
        assertTrue(screenText(list).contains("Chill"));
        // The done button on the "Night Drive" row selects sound id "2" and finishes the list
        // screen.
        row(list, "Night Drive").findViewById(R.id.done).performClick();
        assertEquals("2", Variables.Selected_sound_id);
        assertTrue(sounds.isFinishing());

        // clip writes the name plus System.nanoTime, so the file's bytes are unique and the
        // comparison at the end identifies this exact file.
        File picked = clip("picked.mp4");
        postOption(0);
        // Entry 0 asks for a video through ACTION_GET_CONTENT. The result is fed back with the
        // file's Uri, as the system picker would do.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Post_Video_A post = Robolectric.buildActivity(Post_Video_A.class, started(Post_Video_A.class)).setup().get();
        ((EditText) post.findViewById(R.id.description_edit)).setText("Beach day #sunny");
        post.findViewById(R.id.post_btn).performClick();
        runUpload(post);

        JSONObject video = latestVideo(me);
        assertEquals("Beach day #sunny", video.getString("description"));
        assertEquals("2", video.getJSONObject("sound").getString("id"));
        // The server's video URL must serve back exactly the bytes of the picked file.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), bytes(video.getString("video")));
    }

    /** Opening the post screen keeps a draft; the Drafts tab lists it and posts it with its own sound. */
    @Test
    public void draftIsListedAndPostedWithItsSound() throws Exception {
        String me = signedInUser("Drafter");
        grantStorage();
        Method.isUpload = true;
        // save_draft is turned on and a sound and output file are set, so that opening and
        // destroying Post_Video_A keeps a draft.
        AppDelegate.sharedPreferences.edit().putBoolean(Variables.save_draft, true).commit();
        Variables.Selected_sound_id = "1";
        Variables.output_filter_file = clip("draft.mp4").getPath();
        // The screen is taken through its whole lifecycle, down to destroy, without posting
        // anything.
        Robolectric.buildActivity(Post_Video_A.class).setup().pause().stop().destroy();
        // The selected sound is cleared after the draft was made, so the "1" checked at the end
        // must come from the draft itself.
        Variables.Selected_sound_id = "null";

        // Page 3 of the own profile is the Drafts tab.
        DraftVideos_F drafts = profilePage(startApp().get(), 3, DraftVideos_F.class);
        RecyclerView list = drafts.getView().findViewById(R.id.recylerview);
        waitFor("draft row", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.imguploadvideo).performClick();

        Post_Draft_A post = Robolectric.buildActivity(Post_Draft_A.class, started(Post_Draft_A.class)).setup().get();
        ((EditText) post.findViewById(R.id.description_edit)).setText("From my drafts");
        post.findViewById(R.id.post_btn).performClick();
        runUpload(post);

        JSONObject video = latestVideo(me);
        assertEquals("From my drafts", video.getString("description"));
        assertEquals("1", video.getJSONObject("sound").getString("id"));
    }

    /** A video link gets its thumbnail, then the server fetches and posts it for this user. */
    @Test
    public void videoLinkIsPosted() throws Exception {
        String me = signedInUser("Linker");
        // The link is the video URL of the first public video that showAllVideos returns for fb_id
        // "0".
        String link = api("showAllVideos", "fb_id", "0").getJSONArray("msg").getJSONObject(0).getString("video");
        UploadTikTokVideo screen = Robolectric.buildActivity(UploadTikTokVideo.class).setup().get();
        ((EditText) screen.findViewById(R.id.name_edit_text)).setText(link);
        screen.findViewById(R.id.next_btn).performClick();

        // The next activity is started only once the thumbnail reply has arrived, and its intent
        // carries the link as "tiktokurl".
        waitFor("thumbnail reply", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = started(Post_TikTok_Video_A.class);
        assertEquals(link, next.getStringExtra("tiktokurl"));
        Post_TikTok_Video_A post = Robolectric.buildActivity(Post_TikTok_Video_A.class, next).setup().get();
        ((EditText) post.findViewById(R.id.description_edit)).setText("Found it #food");
        post.findViewById(R.id.post_btn).performClick();
        // Here the server fetches the link, so no upload service runs. The screen finishing and
        // handing over to MainMenuActivity marks the post as done.
        waitFor("posted", post::isFinishing);
        started(MainMenuActivity.class);

        JSONObject video = latestVideo(me);
        assertEquals("Found it #food", video.getString("description"));
        // The posted video must have the same bytes as the one served at the link.
        assertArrayEquals(bytes(link), bytes(video.getString("video")));
    }

    /** An empty link: no request (the server would answer with a toast), no next screen. */
    @Test
    public void emptyLinkSendsNothing() {
        signedInUser("Empty");
        UploadTikTokVideo screen = Robolectric.buildActivity(UploadTikTokVideo.class).setup().get();
        // With the link field left empty, the next button is pressed; 1.5 seconds later there is
        // still no toast and no started activity.
        screen.findViewById(R.id.next_btn).performClick();
        runFor(1500);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Signed out, Post only asks to sign in: no upload starts and the button stays usable. */
    @Test
    public void postingSignedOutStartsNoUpload() throws Exception {
        // islogin is set to false in the shared preferences, so this screen sees the user as
        // signed out.
        AppDelegate.sharedPreferences.edit().putBoolean(Variables.islogin, false).commit();
        grantStorage();
        Variables.output_filter_file = clip("signed-out.mp4").getPath();
        Post_Video_A post = Robolectric.buildActivity(Post_Video_A.class).setup().get();
        post.findViewById(R.id.post_btn).performClick();
        assertEquals("You have to login First", ShadowToast.getTextOfLatestToast());
        // No service start was recorded, and the post button is still enabled for another try.
        assertNull(shadowOf(app()).getNextStartedService());
        assertTrue(post.findViewById(R.id.post_btn).isEnabled());
    }

    /**
     * On each post screen "#ni" filters the suggestions by the whole tag
     * typed, not by its last letter; a suggestion tapped after the tag was deleted adds to the text left.
     */
    @Test
    public void hashtagSuggestionsFollowTheTagTyped() throws Exception {
        // The same clip serves both the screens that read the static output path and those given
        // the item extra.
        Variables.output_filter_file = clip("tags.mp4").getPath();
        Home_Get_Set item = new Home_Get_Set();
        item.video_url = Variables.output_filter_file;
        for (Class<? extends Activity> screen : List.of(Post_Video_A.class, Post_TikTok_Video_A.class, Post_Draft_A.class, Post_Edit_A.class)) {
            Activity post = Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("item", item)).setup().get();
            RecyclerView suggestions = post.findViewById(R.id.recylerview);
            // Before any typing, the full suggestion list has to be shown, "#fitness" included.
            waitFor("suggestions", () -> rows(suggestions).contains("#fitness"));

            EditText description = post.findViewById(R.id.description_edit);
            // Text goes in one piece at a time, so the tag grows to "#ni" through several edits.
            // "#fitness" has both letters but not "ni", while "#night" has "ni", so the check
            // tells the whole tag apart from its last letter.
            description.append("Evening ");
            description.append("#");
            description.append("n");
            description.append("i");
            waitFor("suggestions of #ni on " + screen.getSimpleName(), () -> {
                List<String> shown = rows(suggestions);
                return shown.contains("#night") && !shown.contains("#fitness") && !shown.contains("#sunny");
            });

            // Deleting from index 1 to the end leaves just "E", which removes the tag completely.
            description.getText().delete(1, description.length());
            waitFor("all suggestions", () -> rows(suggestions).contains("#sunny"));
            RecyclerView.Adapter adapter = suggestions.getAdapter();
            // A holder of view type 0 is built and bound by hand at the index of "#sunny", and
            // clicking it acts like tapping that row.
            RecyclerView.ViewHolder sunny = adapter.createViewHolder(suggestions, 0);
            adapter.bindViewHolder(sunny, rows(suggestions).indexOf("#sunny"));
            sunny.itemView.performClick();
            // The tapped tag is added after a space to the text that was left: "E" becomes "E
            // #sunny".
            assertEquals("E #sunny", description.getText().toString());
        }
    }

    /** The heart sends a signed-out user to sign in, and keeps a signed-in user's favourite. */
    @Test
    public void soundHeartKeepsTheFavourite() {
        // The list is built before anyone signs in, so the first tap on the heart only leads to
        // Login_A.
        View list = Robolectric.buildActivity(SoundList_Main_A.class).setup().get().getWindow().getDecorView();
        waitFor("sound list", () -> row(list, "Sunny Loop") != null);
        row(list, "Sunny Loop").findViewById(R.id.fav_btn).performClick();
        started(Login_A.class);

        signedInUser("Fan");
        row(list, "Sunny Loop").findViewById(R.id.fav_btn).performClick();
        // Once signed in, the same row's heart switches to the filled drawable after the server
        // has answered.
        waitFor("filled heart", () -> heart(list, "Sunny Loop") == R.drawable.ic_my_isfavourite);
        // A newly built list must show the favourite from the server: filled for "Sunny Loop",
        // empty for "Night Drive".
        View again = Robolectric.buildActivity(SoundList_Main_A.class).setup().get().getWindow().getDecorView();
        waitFor("sound list again", () -> row(again, "Night Drive") != null);
        assertEquals(R.drawable.ic_my_isfavourite, heart(again, "Sunny Loop"));
        assertEquals(R.drawable.ic_my_favourite, heart(again, "Night Drive"));
    }

    /**
     * Returns the resource id the heart's drawable was created from, found through the Robolectric
     * shadow, so the test can tell the filled drawable from the empty one.
     */
    private static int heart(View list, String sound) {
        return shadowOf(((ImageButton) row(list, sound).findViewById(R.id.fav_btn)).getDrawable()).getCreatedFromResId();
    }

    /** Chooses an entry of the "+" tab's dialog. */
    private static void postOption(int which) {
        // Selecting tab 2 shows the dialog, and performItemClick passes the entry index as both
        // position and id.
        MainMenuFragment.tabLayout.getTabAt(2).select();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
        runFor(300);
    }

    /** Runs the upload the post button started, as the system would, until the screen hands over to the home screen. */
    private static void runUpload(Activity post) {
        // The service intent recorded by the post button must name UploadService. It is then
        // created and sent one start command, with start id 1.
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(UploadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);
        waitFor("uploaded", post::isFinishing);
        started(MainMenuActivity.class);
        assertTrue(Method.isUpload);
    }
}

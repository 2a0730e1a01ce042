/*
 * Drives the inbox tab of the main screen through its pages and into a chat. Each test first sets
 * up server data with api calls (comments, likes, a follow, messages). It then starts the app,
 * selects the inbox tab and waits for text to show in the page or chat fragment it finds.
 * openInbox has to run before page, because page selects tabs on the static
 * Inbox_Main_F.tabLayout, and openInbox waits for that field to be set. Chats are read from
 * whatever fragment sits in the R.id.MainMenuFragment container.
 */
package com.galrerix.uvgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.Chat.Chat_F;
import com.galrerix.uvgo.Inbox.Comment_List_F;
import com.galrerix.uvgo.Inbox.Friends_F;
import com.galrerix.uvgo.Inbox.Inbox_F;
import com.galrerix.uvgo.Inbox.Inbox_Main_F;
import com.galrerix.uvgo.Inbox.Likes_List_F;
import com.galrerix.uvgo.Main_Menu.MainMenuActivity;
import com.galrerix.uvgo.Main_Menu.MainMenuFragment;
import com.galrerix.uvgo.Notifications.Notification_F;
import com.galrerix.uvgo.SimpleClasses.Variables;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The inbox tab and its five pages, and a chat opened by a message push. */
public class InboxTest extends UiTestBase {

    /**
     * Tab 3 of the main menu is the inbox. Waiting for the static Inbox_Main_F.tabLayout to be
     * non-null lets callers select inbox tabs right away, and the activity's fragment manager is
     * returned for await lookups.
     */
    private static FragmentManager openInbox(MainMenuActivity activity) {
        MainMenuFragment.tabLayout.getTabAt(3).select();
        waitFor("inbox tabs", () -> Inbox_Main_F.tabLayout != null);
        return activity.getSupportFragmentManager();
    }

    /**
     * The tab numbers the tests use are 1 Friends, 2 comments, 3 likes and 4 notifications. The
     * chat list Inbox_F is awaited without a tab change. The lambda captures the fragment found by
     * await, so the text check runs on that page's own view.
     */
    private static void page(FragmentManager fm, int tab, Class<? extends Fragment> type, String text) {
        Inbox_Main_F.tabLayout.getTabAt(tab).select();
        Fragment page = await(fm, type);
        waitFor(type.getSimpleName() + " showing " + text, () -> screenText(page.getView()).contains(text));
    }

    @Test
    public void inboxPagesShowWhatOthersDidAndWhomIFollow() {
        // The signed-in user owns the video; the other user comments on it and likes it, so both
        // actions show up as things others did.
        String me = signedInUser("Maya");
        String other = otherUser("Omar");
        String video = upload(me, "Sunset ride");
        api("postComment", "fb_id", other, "video_id", video, "comment", "Great ride!");
        api("likeDislikeVideo", "fb_id", other, "video_id", video, "action", "1");
        // The signed-in user follows the other user, which is what puts the other user's name on
        // the Friends page.
        api("follow_users", "fb_id", me, "followed_fb_id", other, "status", "1");

        FragmentManager fm = openInbox(startApp().get());
        page(fm, 2, Comment_List_F.class, "Great ride!");
        page(fm, 3, Likes_List_F.class, "Your video Liked Sunset ride by Omar Tester");
        page(fm, 1, Friends_F.class, "Omar Tester");
        // The notifications tab is checked twice, once per entry. Both the like and the comment
        // have to appear on that one page.
        page(fm, 4, Notification_F.class, "Omar Tester liked your video");
        page(fm, 4, Notification_F.class, "Omar Tester commented: Great ride!");
    }

    @Test
    public void conversationOpensFromTheChatListAndSendsToTheServer() throws Exception {
        String me = signedInUser("Nora");
        String other = otherUser("Ivan");
        api("sendMessage", "fb_id", other, "receiver_id", me, "text", "Hello Nora");

        FragmentManager fm = openInbox(startApp().get());
        RecyclerView list = await(fm, Inbox_F.class).getView().findViewById(R.id.recylerview);
        // Both conditions are needed: a row has been laid out, and the seeded message text shows
        // in the list.
        waitFor("conversation row", () -> list.getChildCount() > 0 && screenText(list).contains("Hello Nora"));
        // Clicking the first row's mainlayout replaces the main menu container with Chat_F, which
        // the next wait checks for.
        list.getChildAt(0).findViewById(R.id.mainlayout).performClick();

        waitFor("chat", () -> fm.findFragmentById(R.id.MainMenuFragment) instanceof Chat_F);
        Fragment chat = fm.findFragmentById(R.id.MainMenuFragment);
        waitFor("chat history", () -> screenText(chat.getView()).contains("Hello Nora"));
        assertTrue(screenText(chat.getView()).contains("Ivan Tester"));

        EditText edit = chat.getView().findViewById(R.id.message_edit);
        edit.setText("Hi Ivan");
        chat.getView().findViewById(R.id.send_btn).performClick();
        // The send counts as done only once the new text shows in the chat and the edit box has
        // been cleared.
        waitFor("message shown", () -> screenText(chat.getView()).contains("Hi Ivan") && edit.length() == 0);
        // The conversation is read back from the other user's side. Index 1 is taken as the reply,
        // after the seeded message at index 0, and its JSON is the assertion message if the check
        // fails.
        String stored = api("getChat", "fb_id", other, "other_fb_id", me).getJSONArray("msg").getJSONObject(1).toString();
        assertTrue(stored, stored.contains("\"sender_id\":\"" + me + "\"") && stored.contains("Hi Ivan"));
    }

    @Test
    public void messagePushOpensTheChatAfterTwoSeconds() {
        String me = signedInUser("Rita");
        String other = otherUser("Sam");
        api("sendMessage", "fb_id", other, "receiver_id", me, "text", "See you at six");

        ActivityController<MainMenuActivity> controller = startApp();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        // newIntent delivers an intent like the one a message push opens: type "message" with the
        // sender's id, name and an empty picture.
        controller.newIntent(new Intent().putExtra("type", "message").putExtra("user_id", other)
                .putExtra("user_name", "Sam Tester").putExtra("user_pic", ""));

        // After 1.5 seconds the container must still be empty, so the chat opens only after a
        // delay longer than that.
        runFor(1500);
        assertNull(fm.findFragmentById(R.id.MainMenuFragment));
        waitFor("chat", () -> fm.findFragmentById(R.id.MainMenuFragment) instanceof Chat_F);
        // Opening the chat from the push also selects tab 3, the inbox.
        assertEquals(3, MainMenuFragment.tabLayout.getSelectedTabPosition());
        Fragment chat = fm.findFragmentById(R.id.MainMenuFragment);
        waitFor("chat with Sam", () -> screenText(chat.getView()).contains("See you at six"));
        assertTrue(screenText(chat.getView()).contains("Sam Tester"));
    }

    /**
     * The comment and like pages ask again for a page that failed, and once past the
     * last page a refresh, scrolled before its answer, starts again at page 1 and pages on.
     */
    @Test
    public void commentAndLikePagesPageOnAfterAFailureAndARefresh() {
        String me = signedInUser("Pia");
        String other = otherUser("Quin");
        // Twelve videos each get a comment and a like from the other user, so the comment and like
        // lists hold twelve entries for the paging helper.
        for (int i = 0; i < 12; i++) {
            String video = upload(me, "Clip " + i);
            api("postComment", "fb_id", other, "video_id", video, "comment", "Nice " + i);
            api("likeDislikeVideo", "fb_id", other, "video_id", video, "action", "1");
        }
        FragmentManager fm = openInbox(startApp().get());
        Inbox_Main_F.tabLayout.getTabAt(2).select();
        // The helper gets the fragment, a setter for the list's static URL and that URL's current
        // value, which is read before the helper runs.
        pagesOnAfterAFailureAndARefresh(await(fm, Comment_List_F.class), url -> Variables.comment_list = url, Variables.comment_list);
        Inbox_Main_F.tabLayout.getTabAt(3).select();
        pagesOnAfterAFailureAndARefresh(await(fm, Likes_List_F.class), url -> Variables.likes_list = url, Variables.likes_list);
    }
}

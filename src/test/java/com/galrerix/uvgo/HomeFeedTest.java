/*
 * Drives the For You, Following and Discover feeds inside MainMenuActivity against the stub
 * server. It makes users and videos through api and upload, then acts on the bound pages.
 * serverVideo reads the server's state, playing waits until the shared VideoView sits in a page,
 * and overlay finds screens that clicks open. The paging tests count adapter items and record
 * inserted ranges, and failingOnce makes one page request fail. The server lives for the whole
 * JVM, so counts allow for videos left by earlier tests.
 */
package com.galrerix.uvgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dueeeke.videoplayer.player.VideoView;
import com.galrerix.uvgo.Comments.Comment_F;
import com.galrerix.uvgo.Discover.VideoList_Main_A;
import com.galrerix.uvgo.Home.Home_F;
import com.galrerix.uvgo.Home.Home_FY;
import com.galrerix.uvgo.Home.Home_Follwing;
import com.galrerix.uvgo.Home.Home_ForYou;
import com.galrerix.uvgo.Home.TikTokv2_Adapter;
import com.galrerix.uvgo.Main_Menu.MainMenuActivity;
import com.galrerix.uvgo.Main_Menu.MainMenuFragment;
import com.galrerix.uvgo.Profile.User_Profile_F;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.Taged.Taged_Videos_F;
import com.galrerix.uvgo.VideoAction.VideoAction_F;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;


/** The two home feeds (For You, Following) inside MainMenuActivity, and their paging rules. */
public class HomeFeedTest extends UiTestBase {

    /**
     * Set by each test that opens the app; overlay reads it.
     */
    private MainMenuActivity activity;
    /**
     * Id of the video that openForYou uploads, used by the server checks.
     */
    private String videoId;

    /** The video as the server shows it to viewer now. */
    static JSONObject serverVideo(String viewer, String videoId) {
        // Asks page 1 of showAllVideos for one video_id and takes the first entry of msg. Its
        // liked, isfollow and count fields are then as the server works them out for viewer.
        return api("showAllVideos", "fb_id", viewer, "video_id", videoId, "page", "1").optJSONArray("msg").optJSONObject(0);
    }

    private Fragment overlay() {
        // Runs any fragment transaction a click just queued, so a new overlay is already attached
        // when looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
    }

    private static ViewPager2 pager(Fragment feed) {
        return feed.getView().findViewById(R.id.vp2);
    }

    /** The page at position once its holder is bound and the shared player sits in it. */
    static TikTokv2_Adapter.CustomViewHolder playing(Fragment feed, int position) {
        RecyclerView list = (RecyclerView) pager(feed).getChildAt(0);
        waitFor("player on page " + position, () -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // A bound holder is not enough: the page counts as playing only once the single shared
            // VideoView has been moved into its player container.
            return holder != null && ((TikTokv2_Adapter.CustomViewHolder) holder).mPlayerContainer.getChildAt(0) instanceof VideoView;
        });
        return (TikTokv2_Adapter.CustomViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** Posts a video of a new user (newest, so page 0) and opens the For You feed playing it. */
    private TikTokv2_Adapter.CustomViewHolder openForYou(String description) {
        videoId = upload(otherUser("Poster"), description);
        activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Home_ForYou feed = await(activity.getSupportFragmentManager(), Home_ForYou.class);
        TikTokv2_Adapter.CustomViewHolder page = playing(feed, 0);
        assertEquals(description, page.desc_txt.getText().toString());
        assertEquals("Poster Tester", page.username.getText().toString());
        return page;
    }

    /** Like and follow on the playing video reach the server. */
    @Test
    public void forYouLikeAndFollow() {
        String me = signedInUser("Liker");
        TikTokv2_Adapter.CustomViewHolder page = openForYou("Like me");

        page.like_layout.performClick();
        // The label changes on the page at once. The server copy is polled after that, since it is
        // updated by a separate request.
        assertEquals("1", page.like_txt.getText().toString());
        waitFor("like stored", () -> serverVideo(me, videoId).optString("liked").equals("1"));
        assertEquals("1", serverVideo(me, videoId).optJSONObject("count").optString("like_count"));

        assertEquals(View.VISIBLE, page.imgFollow.getVisibility());
        page.imgFollow.performClick();
        // The button hides once the follow is done, and only then is the server's isfollow read.
        waitFor("follow button hidden", () -> page.imgFollow.getVisibility() == View.GONE);
        assertEquals("1", serverVideo(me, videoId).optString("isfollow"));
    }

    /** After a visit to Discover, Follow in For You follows the owner of the video on screen. */
    @Test
    public void followAfterDiscoverFollowsTheVideoOnScreen() {
        String me = signedInUser("Fan");
        String lotte = otherUser("Lotte");
        upload(lotte, "Lotte dances");
        String ravi = otherUser("Ravi");
        // Ravi uploads after Lotte, so Ravi's video is newest at position 0 and Lotte's is at
        // position 1.
        upload(ravi, "Ravi cooks");
        activity = startApp().get();
        Home_ForYou feed = await(activity.getSupportFragmentManager(), Home_ForYou.class);
        playing(feed, 0);
        pager(feed).setCurrentItem(1, false);
        TikTokv2_Adapter.CustomViewHolder page = playing(feed, 1);
        assertEquals("Lotte dances", page.desc_txt.getText().toString());

        MainMenuFragment.tabLayout.getTabAt(1).select();
        // Discover playing Ravi's video makes the shared AppDelegate.user_id name Ravi. The follow
        // below must still go to Lotte, whose video is on screen.
        waitFor("Discover playing Ravi's video", () -> ravi.equals(AppDelegate.user_id));
        MainMenuFragment.tabLayout.getTabAt(0).select();
        // Lets the tab switch and its queued work settle before the old holder is clicked.
        runFor(500);
        page.imgFollow.performClick();
        waitFor("follow button hidden", () -> page.imgFollow.getVisibility() == View.GONE);
        JSONArray followings = api("getFollowings", "fb_id", me).optJSONArray("msg");
        assertEquals(1, followings.length());
        // There is exactly one following, and it is Lotte, so the follow did not use the id
        // Discover left behind.
        assertEquals(lotte, followings.optJSONObject(0).optString("fb_id"));
    }

    /** A comment posted in Comment_F comes back to the feed's count through onDataSent. */
    @Test
    public void forYouCommentCountComesBack() {
        signedInUser("Commenter");
        TikTokv2_Adapter.CustomViewHolder page = openForYou("Comment here");
        assertEquals("0", page.comment_txt.getText().toString());

        page.comment_layout.performClick();
        assertTrue(overlay() instanceof Comment_F);
        View comments = overlay().getView();
        ((EditText) comments.findViewById(R.id.cm_message_edit)).setText("Nice run");
        comments.findViewById(R.id.cm_send_btn).performClick();

        waitFor("count back in the feed", () -> page.comment_txt.getText().toString().equals("1"));
        // Comment_F's own title shows the new count too, for example "1 comments".
        assertEquals("1 comments", ((TextView) comments.findViewById(R.id.cm_title)).getText().toString());
    }

    /** Share sheet after the interstitial path; profile, sound and hashtag screens open. */
    @Test
    public void forYouShareAndScreens() {
        signedInUser("Viewer");
        TikTokv2_Adapter.CustomViewHolder page = openForYou("Open #screens");
        Home_ForYou feed = find(activity.getSupportFragmentManager(), Home_ForYou.class);

        page.shared_layout.performClick();
        // VideoAction_F is shown in the feed's child manager with an empty tag, which is how it is
        // found. The wait covers the interstitial step that comes before it.
        waitFor("share sheet", () -> feed.getChildFragmentManager().findFragmentByTag("") instanceof VideoAction_F);
        VideoAction_F share = (VideoAction_F) feed.getChildFragmentManager().findFragmentByTag("");
        assertTrue(share.getDialog().isShowing());
        share.dismiss();

        page.username.performClick();
        assertTrue(overlay() instanceof User_Profile_F);
        // Back pops the profile overlay and leaves the MainMenuFragment container empty.
        activity.onBackPressed();
        assertNull(overlay());

        page.sound_image_layout.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoList_Main_A.class.getName(), started.getComponent().getClassName());
        // These extras tell VideoList_Main_A which sound to list; the activity built next must
        // fill its grid from the server.
        assertEquals("1", started.getStringExtra("section"));
        assertEquals("Sunny Loop", started.getStringExtra("soundname"));
        RecyclerView sound_grid = Robolectric.buildActivity(VideoList_Main_A.class, started).setup().get().findViewById(R.id.vl_recylerview);
        waitFor("videos of the sound", () -> sound_grid.getChildCount() > 0);

        // Exactly one hashtag, #screens from the description, is turned into a clickable span.
        ClickableSpan[] tags = ((Spanned) page.desc_txt.getText()).getSpans(0, page.desc_txt.length(), ClickableSpan.class);
        assertEquals(1, tags.length);
        tags[0].onClick(page.desc_txt);
        assertTrue(overlay() instanceof Taged_Videos_F);
        // The tag reaches Taged_Videos_F without its # sign.
        assertEquals("screens", overlay().getArguments().getString("tag"));
        RecyclerView tag_grid = overlay().getView().findViewById(R.id.tg_recylerview);
        waitFor("videos of the tag", () -> tag_grid.getChildCount() == 1);
    }

    /** The Following tab lists only videos of the users one follows. */
    @Test
    public void followingFeedShowsFollowedUsers() {
        String me = signedInUser("Follower");
        String followed = otherUser("Followed");
        upload(followed, "From a friend");
        // Status 1 makes this user follow only the first poster, so the stranger's video must stay
        // out of the Following feed.
        api("follow_users", "fb_id", me, "followed_fb_id", followed, "status", "1");
        upload(otherUser("Stranger"), "From a stranger");

        activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        await(activity.getSupportFragmentManager(), Home_F.class);
        View tabs = activity.findViewById(R.id.forooor);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        activity.findViewById(R.id.tvfollowing).performClick();

        Home_Follwing feed = await(activity.getSupportFragmentManager(), Home_Follwing.class);
        waitFor("following feed", () -> pager(feed).getAdapter().getItemCount() > 0);
        // Exactly one item: the stranger's video and every video from earlier tests are left out.
        assertEquals(1, pager(feed).getAdapter().getItemCount());
        TikTokv2_Adapter.CustomViewHolder page = playing(feed, 0);
        assertEquals("From a friend", page.desc_txt.getText().toString());
    }

    /**
     * After a "203" on an empty Following feed, both the reload on returning
     * to its tab and a refresh let it page again; a page that fails is asked for again; pages come
     * in as inserted rows.
     */
    @Test
    public void followingPagesAgainAfterARefresh() {
        String me = signedInUser("Late");
        activity = startApp().get();
        await(activity.getSupportFragmentManager(), Home_F.class);
        activity.findViewById(R.id.tvfollowing).performClick();
        ViewPager2 pager = pager(await(activity.getSupportFragmentManager(), Home_Follwing.class));
        // With no followed users yet, the feed's first answer is 203 and paging stops; this time
        // lets that reply arrive.
        runFor(1500); // the empty feed's "203"
        // Two followed users with six videos each make 12 videos: a first page of 10 and a second
        // page of 2.
        for (String friend : new String[]{otherUser("Kai"), otherUser("Mia")}) {
            for (int i = 0; i < 6; i++) {
                upload(friend, "Clip " + i);
            }
            api("follow_users", "fb_id", me, "followed_fb_id", friend, "status", "1");
        }

        // Going to For You and back reloads Following, which must then page again despite the
        // earlier 203.
        activity.findViewById(R.id.tvforyou).performClick();
        runFor(500);
        activity.findViewById(R.id.tvfollowing).performClick();
        waitFor("first page on return", () -> pager.getAdapter().getItemCount() == 10);
        // Registered after the first page has loaded, so that page's insertion is not recorded.
        List<String> inserted = insertions(pager);
        // Position 8 is size minus 2 of the 10 items, so it asks for page 2, and that request
        // fails once.
        failingOnce(url -> Variables.showFollowingVideos = url, Variables.showFollowingVideos, () -> pager.setCurrentItem(8, false));
        // Moving to 7 and back to 8 reaches size minus 2 again, so page 2 is asked for again, this
        // time from the working endpoint.
        pager.setCurrentItem(7, false);
        pager.setCurrentItem(8, false);
        waitFor("second page on return, after a failed one", () -> pager.getAdapter().getItemCount() == 12);

        // The refresh listener is a static field, so the test calls it directly instead of
        // swiping.
        Home_Follwing.swipeRefreshListnerFollowing.onRefresh();
        waitFor("first page", () -> pager.getAdapter().getItemCount() == 10);
        pager.setCurrentItem(8, false);
        waitFor("second page", () -> pager.getAdapter().getItemCount() == 12);
        // 10+2 is the retried second page, 0+10 is the first page after the refresh, and 10+2 is
        // its second page; the failed request inserted nothing.
        assertEquals("[10+2, 0+10, 10+2]", inserted.toString());
    }

    /**
     * For You paging: reaching size-2 loads the next page (200 appends); a 203 ends paging even
     * when the server has more; another code toasts msg. Following parses the same way.
     */
    @Test
    public void feedPagingAnd203AndErrors() {
        String me = signedInUser("Pager");
        String poster = otherUser("Many");
        for (int i = 0; i < 12; i++) {
            upload(poster, "Video " + i);
        }
        activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Home_ForYou feed = await(activity.getSupportFragmentManager(), Home_ForYou.class);
        ViewPager2 pager = pager(feed);
        waitFor("first page", () -> pager.getAdapter().getItemCount() == 10);

        pager.setCurrentItem(8, false);
        waitFor("second page", () -> pager.getAdapter().getItemCount() > 10);
        int total = pager.getAdapter().getItemCount();
        // A page holds at most 10 items. The expected count is therefore 10 plus the length of
        // page 2, capped at 20; for example, if only these 12 videos exist, it is 10 + 2 = 12.
        assertEquals(Math.min(20, 10 + api("showAllVideos", "fb_id", me, "page", "2").optJSONArray("msg").length()), total);

        // A 203 passed straight to the parser ends paging, so the eleven uploads after it must
        // never be fetched.
        feed.Parse_data("{\"code\":\"203\",\"msg\":\"No more data\"}");
        upload(poster, "Late video");
        for (int i = 0; i < 10; i++) {
            upload(poster, "Filler " + i);
        }
        // This position would otherwise ask for the next page.
        pager.setCurrentItem(total - 2, false);
        runFor(1500);
        assertEquals(total, pager.getAdapter().getItemCount());
        // A 203 shows no toast.
        assertNull(ShadowToast.getLatestToast());

        // A code other than 200 or 203 shows the server's msg as a toast.
        feed.Parse_data("{\"code\":\"201\",\"msg\":\"Feed is down\"}");
        assertEquals("Feed is down", ShadowToast.getTextOfLatestToast());

        Home_Follwing following = find(activity.getSupportFragmentManager(), Home_Follwing.class);
        // Following's parser treats an error code the same way.
        following.Parse_data("{\"code\":\"500\",\"msg\":\"Following is down\"}");
        assertEquals("Following is down", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs the step with the endpoint pointed at a closed port of this machine until the feed
     * shows the failure, then points it back.
     */
    private static void failingOnce(Consumer<String> endpoint, String url, Runnable step) {
        // Counted before the step, so only a toast caused by this failure ends the wait.
        int toasts = ShadowToast.shownToastCount();
        endpoint.accept("http://127.0.0.1:1/api/failing");
        try {
            step.run();
            waitFor("failed page", () -> ShadowToast.shownToastCount() > toasts);
        } finally {
            // Restored in finally because the endpoint is a static field; otherwise later requests
            // and tests would keep using the failing address.
            endpoint.accept(url);
        }
    }

    /** An observer of the feed's adapter that notes each range of inserted rows as "start+count". */
    private static List<String> insertions(ViewPager2 pager) {
        List<String> inserted = new ArrayList<>();
        pager.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Only insertions are noted, so the rows a refresh clears leave no entry.
                inserted.add(start + "+" + count);
            }
        });
        return inserted;
    }

    /**
     * A For You page that fails is asked for again and comes in as inserted rows; after
     * the end of the feed a refresh pages again.
     */
    @Test
    public void forYouRetriesAFailedPageAndPagesAfterARefresh() {
        signedInUser("Retry");
        String poster = otherUser("Steady");
        // Twenty clips fill two full pages of 10.
        for (int i = 0; i < 20; i++) {
            upload(poster, "Clip " + i);
        }
        activity = startApp().get();
        Home_ForYou feed = await(activity.getSupportFragmentManager(), Home_ForYou.class);
        ViewPager2 pager = pager(feed);
        waitFor("first page", () -> pager.getAdapter().getItemCount() == 10);
        List<String> inserted = insertions(pager);
        failingOnce(url -> Variables.showAllVideos = url, Variables.showAllVideos, () -> pager.setCurrentItem(8, false));
        pager.setCurrentItem(7, false);
        pager.setCurrentItem(8, false);
        waitFor("second page", () -> pager.getAdapter().getItemCount() == 20);
        pager.setCurrentItem(10, false);
        // Newest first: position 0 holds Clip 19, so position 10 holds Clip 9, the first video of
        // page 2.
        assertEquals("Clip 9", playing(feed, 10).desc_txt.getText().toString());

        // Marks the end of the feed; only the refresh below lets it page again.
        feed.Parse_data("{\"code\":\"203\",\"msg\":\"No more data\"}");
        Home_ForYou.swipeRefreshListnerForYou.onRefresh();
        waitFor("first page again", () -> pager.getAdapter().getItemCount() == 10);
        pager.setCurrentItem(8, false);
        waitFor("second page again", () -> pager.getAdapter().getItemCount() == 20);
        // 10+10 is the retried second page, followed by 0+10 and 10+10 after the refresh.
        assertEquals("[10+10, 0+10, 10+10]", inserted.toString());
    }

    /**
     * In Discover (Home_FY) a page that fails is asked for again; after the end of the
     * feed a refresh pages again.
     */
    @Test
    public void discoverRetriesAFailedPageAndPagesAfterARefresh() {
        signedInUser("Browser");
        String poster = otherUser("Plenty");
        for (int i = 0; i < 20; i++) {
            upload(poster, "Shot " + i);
        }
        activity = startApp().get();
        // Tab 1 is Discover, where Home_FY shows videos in a RecyclerView list, not a pager.
        MainMenuFragment.tabLayout.getTabAt(1).select();
        Home_FY discover = await(activity.getSupportFragmentManager(), Home_FY.class);
        RecyclerView list = discover.getView().findViewById(R.id.recylerview);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        // Scrolling to 9, the last of the 10 items, asks for page 2, and that request fails once.
        failingOnce(url -> Variables.showAllVideos = url, Variables.showAllVideos, () -> list.scrollToPosition(9));
        // Scrolling away and back to 9 makes the list ask for page 2 again.
        list.scrollToPosition(8);
        runFor(200);
        list.scrollToPosition(9);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(10);
        // Shot 19 sits at 0, so position 10 holds Shot 9, and homeitem must come to describe it.
        waitFor("first video of page 2 set up", () -> "Shot 9".equals(discover.homeitem.video_description));

        discover.Parse_data("{\"code\":\"203\",\"msg\":\"No more data\"}");
        // As in For You, Discover's refresh listener is static and is called directly.
        Home_FY.swipeRefreshListnerForYou.onRefresh();
        waitFor("first page again", () -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        waitFor("second page again", () -> list.getAdapter().getItemCount() == 20);
    }
}

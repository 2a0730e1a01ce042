/*
 * Opens WatchVideos_A in two ways: with a serialized list of Home_Get_Set rows plus a position, or
 * with only a video_id. Both wait until the ViewPager2 page at the expected position holds a
 * VideoView. The comment test then drives the bar under the player through an empty send, a send
 * that fails because Variables.postComment points at an unreachable local port, and a good send
 * that bumps the count and shows up on the server.
 */
package com.galrerix.uvgo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dueeeke.videoplayer.player.VideoView;
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.Home.TikTokv2_Adapter;
import com.galrerix.uvgo.SimpleClasses.Functions;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.WatchVideos.WatchVideos_A;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** WatchVideos_A opened with a list and a start position, and by a video id. */
public class WatchVideosTest extends UiTestBase {

    /**
     * ViewPager2's first child is its internal RecyclerView. The holder at the position is polled
     * until it is bound and its player container holds a VideoView, and only then is the pager's
     * current page checked.
     */
    private static TikTokv2_Adapter.CustomViewHolder playing(WatchVideos_A activity, int position) {
        ViewPager2 pager = activity.findViewById(R.id.vp2);
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        waitFor("player on page " + position, () -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder != null && ((TikTokv2_Adapter.CustomViewHolder) holder).mPlayerContainer.getChildAt(0) instanceof VideoView;
        });
        assertEquals(position, pager.getCurrentItem());
        return (TikTokv2_Adapter.CustomViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listAtPositionPlaysThatVideo() {
        String me = signedInUser("Watcher");
        // The feed lists newest first, so row 0 is the newer upload and row 1 the older one, which
        // position 1 must show.
        upload(otherUser("Older"), "The older one");
        upload(otherUser("Newer"), "The newer one");
        JSONArray rows = api("showAllVideos", "fb_id", me, "page", "1").optJSONArray("msg");
        ArrayList<Home_Get_Set> list = new ArrayList<>();
        // Three rows are read, so the server feed must hold at least three videos.
        for (int i = 0; i < 3; i++) {
            list.add(Functions.Parse_video(rows.optJSONObject(i)));
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchVideos_A.class)
                .putExtra("arraylist", list).putExtra("position", 1);
        WatchVideos_A activity = Robolectric.buildActivity(WatchVideos_A.class, intent).setup().get();

        TikTokv2_Adapter.CustomViewHolder page = playing(activity, 1);
        assertEquals("The older one", page.desc_txt.getText().toString());
        assertEquals("Older Tester", page.username.getText().toString());
        // Showing a page sets AppDelegate.user_id to the owner of that page's video.
        assertEquals(list.get(1).fb_id, AppDelegate.user_id);
    }

    /** By video id, then a comment from the bar; one that fails to send gives the button back and keeps the text. */
    @Test
    public void byVideoIdThenCommentFromTheBar() {
        String me = signedInUser("Talker");
        String videoId = upload(otherUser("Owner"), "Say something");
        // A later upload makes the newest video a different one, so opening by id must still put
        // the requested video at position 0.
        upload(otherUser("Later"), "Posted later");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchVideos_A.class).putExtra("video_id", videoId);
        WatchVideos_A activity = Robolectric.buildActivity(WatchVideos_A.class, intent).setup().get();

        TikTokv2_Adapter.CustomViewHolder page = playing(activity, 0);
        assertEquals("Say something", page.desc_txt.getText().toString());
        assertEquals("0", page.comment_txt.getText().toString());

        EditText bar = activity.findViewById(R.id.message_edit);
        activity.findViewById(R.id.send_btn).performClick();
        // An empty comment is not sent, which is why the send button never hides.
        assertEquals("an empty comment is not sent", View.VISIBLE, activity.findViewById(R.id.send_btn).getVisibility());
        bar.setText("First!");
        String url = Variables.postComment;
        // Loopback port 1 makes the request fail without touching the real endpoint, which is
        // restored in finally.
        Variables.postComment = "http://127.0.0.1:1/api/postComment";
        try {
            activity.findViewById(R.id.send_btn).performClick();
            waitFor("send button back after a failed send", () -> activity.findViewById(R.id.send_btn).getVisibility() == View.VISIBLE);
        } finally {
            Variables.postComment = url;
        }
        // After the failure the spinner is hidden, the typed text is kept for a retry, and the
        // count stays at "0".
        assertEquals(View.GONE, activity.findViewById(R.id.send_progress).getVisibility());
        assertEquals("First!", bar.getText().toString());
        assertEquals("0", page.comment_txt.getText().toString());

        activity.findViewById(R.id.send_btn).performClick();
        // A real send hides the button at once, so a second tap cannot send the comment twice.
        assertEquals(View.GONE, activity.findViewById(R.id.send_btn).getVisibility());

        // On success the count goes from "0" to "1" and the bar is cleared and re-enabled.
        waitFor("count +1", () -> page.comment_txt.getText().toString().equals("1"));
        assertEquals("", bar.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.send_progress).getVisibility());
        // The comment must also be stored on the server as the video's first comment.
        assertEquals("First!", api("showVideoComments", "fb_id", me, "video_id", videoId)
                .optJSONArray("msg").optJSONObject(0).optString("comments"));
    }
}

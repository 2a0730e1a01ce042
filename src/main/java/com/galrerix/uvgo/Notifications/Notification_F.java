/*
 * Lists notifications through Inbox_Page_F, which posts the user id to Variables.getNotifications
 * and builds each Notification_Get_Set with Parse_item. The click handler picks a target for each
 * row: a usable video_id starts WatchVideos_A with it as the extra "video_id", and any other row
 * makes OpenProfile show the acting user.
 */
package com.galrerix.uvgo.Notifications;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.Inbox.Inbox_Page_F;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.WatchVideos.WatchVideos_A;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Notifications tab of the inbox (getNotifications, newest first). A row about a video opens that
 * video; any other row opens the profile of the user who acted. Loaded each time the tab becomes
 * visible and on pull-to-refresh.
 */
public class Notification_F extends Inbox_Page_F<Notification_Get_Set> {

    public Notification_F() {
    }

    @Override
    protected int Get_layout() {
        return R.layout.fragment_notification;
    }

    @Override
    protected String Get_url() {
        return Variables.getNotifications;
    }

    @Override
    protected RecyclerView.Adapter Make_adapter(ArrayList<Notification_Get_Set> datalist) {
        return new Notification_Adapter(getActivity(), datalist, new Notification_Adapter.OnItemClickListener<Notification_Get_Set>() {
            @Override
            public void onItemClick(View view, int position, Notification_Get_Set item) {
                // optString turns a missing key into an empty string and a JSON null into the text
                // "null", so all three count as no video. A follow row with a null video_id
                // therefore opens the profile.
                if (item.video_id != null && !item.video_id.isEmpty() && !item.video_id.equals("null")) {
                    OpenWatchVideo(item.video_id);
                } else {
                    OpenProfile(item.fb_id, item.first_name + " " + item.last_name, item.profile_pic);
                }
            }
        });
    }

    @Override
    protected Notification_Get_Set Parse_item(JSONObject object) {
        Notification_Get_Set item = new Notification_Get_Set();
        item.fb_id = object.optString("fb_id");
        item.first_name = object.optString("first_name");
        item.last_name = object.optString("last_name");
        item.profile_pic = object.optString("profile_pic");
        item.type = object.optString("type");
        item.text = object.optString("text");
        item.video_id = object.optString("video_id");
        item.created = object.optString("created");
        return item;
    }

    private void OpenWatchVideo(String id) {
        Intent intent = new Intent(getActivity(), WatchVideos_A.class);
        intent.putExtra("video_id", id);
        // This starts a separate activity, so it is not placed on the fragment back stack that
        // OpenProfile uses.
        startActivity(intent);
    }
}

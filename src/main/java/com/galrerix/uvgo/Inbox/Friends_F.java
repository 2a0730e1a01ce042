/*
 * Shows the accounts the signed-in user follows. Inbox_Page_F posts the user's id to
 * Variables.getFollowings, hands each row of msg to Parse_item and shows the items through
 * Users_Adapter. Tapping a row passes that user's id, full name and picture to OpenProfile.
 */
package com.galrerix.uvgo.Inbox;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Friends tab of the inbox: the users the signed-in user follows (getFollowings). A row opens that
 * user's profile. Loaded each time the tab becomes visible and on pull-to-refresh.
 */
public class Friends_F extends Inbox_Page_F<User_Get_Set> {

    public Friends_F() {
    }

    @Override
    protected int Get_layout() {
        return R.layout.fragment_friends;
    }

    @Override
    protected String Get_url() {
        return Variables.getFollowings;
    }

    @Override
    protected RecyclerView.Adapter Make_adapter(ArrayList<User_Get_Set> datalist) {
        return new Users_Adapter(getActivity(), datalist, new Users_Adapter.OnItemClickListener<User_Get_Set>() {
            @Override
            public void onItemClick(View view, int position, User_Get_Set item) {
                // The name is first and last name joined by one space, the same way Users_Adapter
                // titles the row, so a missing last name leaves a trailing space.
                OpenProfile(item.fb_id, item.first_name + " " + item.last_name, item.profile_pic);
            }
        });
    }

    @Override
    protected User_Get_Set Parse_item(JSONObject object) {
        User_Get_Set item = new User_Get_Set();
        // optString gives an empty string for a missing key, so every field of the item is
        // non-null.
        item.fb_id = object.optString("fb_id");
        item.first_name = object.optString("first_name");
        item.last_name = object.optString("last_name");
        item.username = object.optString("username");
        item.profile_pic = object.optString("profile_pic");
        return item;
    }
}

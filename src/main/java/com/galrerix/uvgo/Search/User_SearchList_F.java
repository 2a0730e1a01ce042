/*
 * Supplies the user-specific parts of a search result tab: the request type, a vertical list, the
 * Users_Adapter rows and the mapping of one msg row to User_Get_Set. A tap on a row stores that
 * user in AppDelegate and opens User_Profile_F on top of the search screen, with a back-stack
 * entry so that Back returns to the results.
 */
package com.galrerix.uvgo.Search;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Inbox.User_Get_Set;
import com.galrerix.uvgo.Inbox.Users_Adapter;
import com.galrerix.uvgo.Profile.User_Profile_F;
import com.galrerix.uvgo.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Users tab of the search screen: pages of users matching Search_Main_A.search_edit (search,
 * type "users"). A row opens that user's profile over the search screen.
 */
public class User_SearchList_F extends Search_List_F<User_Get_Set> {

    public User_SearchList_F() {
    }

    @Override
    protected String Get_type() {
        return "users";
    }

    @Override
    protected LinearLayoutManager Make_layout_manager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter Make_adapter(ArrayList<User_Get_Set> datalist) {
        // Clicks are routed through OpenProfile with the tapped item.
        return new Users_Adapter(getActivity(), datalist, new Users_Adapter.OnItemClickListener<User_Get_Set>() {
            @Override
            public void onItemClick(View view, int position, User_Get_Set item) {
                OpenProfile(item);
            }
        });
    }

    @Override
    protected User_Get_Set Parse_item(JSONObject object) {
        // optString turns missing keys into "", so no field of the item is null.
        User_Get_Set item = new User_Get_Set();
        item.fb_id = object.optString("fb_id");
        item.first_name = object.optString("first_name");
        item.last_name = object.optString("last_name");
        item.username = object.optString("username");
        item.profile_pic = object.optString("profile_pic");
        return item;
    }

    /**
     * Search_Main_A's layout has no MainMenuFragment container, so the profile covers the whole
     * content of the search screen; Back returns to the results.
     */
    private void OpenProfile(User_Get_Set item) {
        // "Other" makes the profile show its back button and take its user from AppDelegate.
        User_Profile_F myProfileFragment = new User_Profile_F("Other");
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The first pair animates the opening and the second pair animates the pop, so Back
        // reverses the slide.
        fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        // Set before the commit, so the values are in place when User_Profile_F reads them in
        // onCreateView.
        AppDelegate.user_id = item.fb_id;
        // The profile shows this joined name until its own get_user_data reply replaces it.
        AppDelegate.user_name = item.first_name + " " + item.last_name;
        AppDelegate.user_pic = item.profile_pic;
        // The back-stack entry lets Back pop the profile and bring back the replaced search
        // content.
        fragmentTransaction.addToBackStack(myProfileFragment.getClass().getName());
        fragmentTransaction.replace(android.R.id.content, myProfileFragment).commit();
    }
}

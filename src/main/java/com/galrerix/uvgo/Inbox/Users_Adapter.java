package com.galrerix.uvgo.Inbox;

import android.content.Context;

import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Row_Adapter;

import java.util.ArrayList;

/**
 * Lists users, one row each: avatar, full name and username. Used by the Friends tab and the
 * Users search tab.
 */
public class Users_Adapter extends Row_Adapter<User_Get_Set> {

    public Users_Adapter(Context context, ArrayList<User_Get_Set> datalist, OnItemClickListener<User_Get_Set> listener) {
        super(context, datalist, R.drawable.profile_image_placeholder, listener);
    }

    @Override
    protected String Image(User_Get_Set item) {
        return item.profile_pic;
    }

    @Override
    protected String Title(User_Get_Set item) {
        return item.first_name + " " + item.last_name;
    }

    @Override
    protected String Text(User_Get_Set item) {
        return item.username;
    }
}

/*
 * Binds conversation items to the shared Row_Adapter row, with the profile placeholder as the
 * default image. The image is the picture URL, the title is the other user's full name and the
 * text is the last message.
 */
package com.galrerix.uvgo.Inbox;

import android.content.Context;

import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Row_Adapter;

import java.util.ArrayList;

/**
 * Lists the conversations, one row per other user: avatar, name and the last message.
 */
public class Inbox_Adapter extends Row_Adapter<Inbox_Get_Set> {

    public Inbox_Adapter(Context context, ArrayList<Inbox_Get_Set> datalist, OnItemClickListener<Inbox_Get_Set> listener) {
        super(context, datalist, R.drawable.profile_image_placeholder, listener);
    }

    @Override
    protected String Image(Inbox_Get_Set item) {
        return item.profile_pic;
    }

    @Override
    protected String Title(Inbox_Get_Set item) {
        // The names are joined with one space, so a missing last name leaves a trailing space.
        return item.first_name + " " + item.last_name;
    }

    @Override
    protected String Text(Inbox_Get_Set item) {
        return item.last_message;
    }
}

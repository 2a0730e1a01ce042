/*
 * Builds each notification row for Row_Adapter: the picture URL as the image, a sentence as the
 * title and an empty text line.
 */
package com.galrerix.uvgo.Notifications;

import android.content.Context;

import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Row_Adapter;

import java.util.ArrayList;

/**
 * Lists notifications, one row each: the actor's avatar and a sentence built from the type.
 */
public class Notification_Adapter extends Row_Adapter<Notification_Get_Set> {

    public Notification_Adapter(Context context, ArrayList<Notification_Get_Set> datalist, OnItemClickListener<Notification_Get_Set> listener) {
        super(context, datalist, R.drawable.profile_image_placeholder, listener);
    }

    @Override
    protected String Image(Notification_Get_Set item) {
        return item.profile_pic;
    }

    @Override
    protected String Title(Notification_Get_Set item) {
        // Type "comment" with text "nice" gives "<first> <last> commented: nice"; an unknown type
        // gives the name followed by its text.
        String name = item.first_name + " " + item.last_name;
        if ("like".equals(item.type)) {
            return name + " liked your video";
        } else if ("comment".equals(item.type)) {
            return name + " commented: " + item.text;
        } else if ("follow".equals(item.type)) {
            return name + " started following you";
        }
        return name + " " + item.text;
    }

    @Override
    protected String Text(Notification_Get_Set item) {
        // Always empty, because the whole message already sits in the title.
        return "";
    }
}

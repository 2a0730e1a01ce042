/*
 * Maps one Sounds_GetSet to the image path, title and text of a shared row layout, with the click
 * listener passed in from the caller.
 */
package com.galrerix.uvgo.Search;

import android.content.Context;

import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Row_Adapter;
import com.galrerix.uvgo.SoundLists.Sounds_GetSet;

import java.util.ArrayList;

/**
 * Sound search results, one row each: thumbnail, name and description.
 */
public class Sound_Search_Adapter extends Row_Adapter<Sounds_GetSet> {

    public Sound_Search_Adapter(Context context, ArrayList<Sounds_GetSet> datalist, OnItemClickListener<Sounds_GetSet> listener) {
        // image_placeholder is handed to Row_Adapter as the default picture for these rows.
        super(context, datalist, R.drawable.image_placeholder, listener);
    }

    @Override
    protected String Image(Sounds_GetSet item) {
        return item.thum;
    }

    @Override
    protected String Title(Sounds_GetSet item) {
        return item.sound_name;
    }

    @Override
    protected String Text(Sounds_GetSet item) {
        return item.description;
    }
}

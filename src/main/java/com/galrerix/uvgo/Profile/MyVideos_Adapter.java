package com.galrerix.uvgo.Profile;

import android.content.Context;
import android.view.View;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.util.ArrayList;

/**
 * Video tiles of the profile tabs, as GenVideos_Adapter shows them, with its delete and edit
 * controls: type "VideoTab" shows both on the signed-in user's own videos only, "DownloadTab" only
 * delete. A tap on the tile, delete or edit goes to the listener.
 */
public class MyVideos_Adapter extends GenVideos_Adapter {

    private ArrayList<Home_Get_Set> dataList;
    private String type;
    private OnItemClickListener listener;

    public MyVideos_Adapter(Context context, ArrayList<Home_Get_Set> dataList, String type, OnItemClickListener listener) {
        super(context, dataList, listener);
        this.dataList = dataList;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final Home_Get_Set dataObj = dataList.get(position);
        boolean own = AppDelegate.sharedPreferences.getString(Variables.u_id, "").equals(dataObj.fb_id);
        holder.imgdeletevideo.setVisibility("DownloadTab".equals(type) || own ? View.VISIBLE : View.GONE);
        holder.imgeditvideo.setVisibility("VideoTab".equals(type) && own ? View.VISIBLE : View.GONE);

        holder.imgdeletevideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDelete(position, dataObj, v);
            }
        });
        holder.imgeditvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemEdit(position, dataObj, v);
            }
        });
    }

    public interface OnItemClickListener extends GenVideos_Adapter.OnItemClickListener {
        void onItemEdit(int position, Home_Get_Set item, View v);
    }
}

package com.galrerix.uvgo.Profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.util.ArrayList;

/**
 * Video tiles of the profile tabs. type "VideoTab" shows the delete and edit controls on the
 * signed-in user's own videos only, "DownloadTab" only delete. A tap on the tile, delete or edit goes to the listener.
 */
public class MyVideos_Adapter extends RecyclerView.Adapter<MyVideos_Adapter.CustomViewHolder> {

    private ArrayList<Home_Get_Set> dataList;
    public Context context;
    private String type;
    private OnItemClickListener listener;

    public MyVideos_Adapter(Context context, ArrayList<Home_Get_Set> dataList, String type, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myvideo_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        final Home_Get_Set dataObj = dataList.get(position);

        holder.setIsRecyclable(false);

        try {
            Glide.with(context)
                    .load(dataObj.thum)
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .into(holder.thumb_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.view_txt.setText(dataObj.views);

        boolean own = AppDelegate.sharedPreferences.getString(Variables.u_id, "").equals(dataObj.fb_id);
        holder.imgdeletevideo.setVisibility("DownloadTab".equals(type) || own ? View.VISIBLE : View.GONE);
        holder.imgeditvideo.setVisibility("VideoTab".equals(type) && own ? View.VISIBLE : View.GONE);

        holder.bind(position, dataObj, listener);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView thumb_image;
        LinearLayout imgdeletevideo, imgeditvideo;
        TextView view_txt;

        public CustomViewHolder(View itemView) {
            super(itemView);

            thumb_image = itemView.findViewById(R.id.thumb_image);
            view_txt = itemView.findViewById(R.id.view_txt);

            imgdeletevideo = itemView.findViewById(R.id.imgdeletevideo);
            imgeditvideo = itemView.findViewById(R.id.imgeditvideo);
        }

        public void bind(final int position, final Home_Get_Set item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, item, v);
                }
            });
            imgdeletevideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemDelete(position, item, v);
                }
            });
            imgeditvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemEdit(position, item, v);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Home_Get_Set item, View v);

        void onItemEdit(int position, Home_Get_Set item, View v);

        void onItemDelete(int position, Home_Get_Set item, View v);
    }
}

/*
 * Lists draft videos that are kept as local files and lets the user open, delete or upload each
 * one. For each row the adapter turns the item's video_url into a file URI and has Glide build a
 * preview from that file, then shows the views text. It also wires three click targets to the
 * listener: the delete control calls onItemDelete, the upload control calls onItemUpload, and the
 * whole row calls onItemClick. Each callback receives the position and item captured when the row
 * was bound.
 */
package com.galrerix.uvgo.Profile;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.R;

import java.io.File;
import java.util.ArrayList;

public class MyDraft_Adapter extends RecyclerView.Adapter<MyDraft_Adapter.CustomViewHolder> {

    private String type;
    private OnItemClickListener listener;
    public Context context;
    private ArrayList<Home_Get_Set> dataList;

    public MyDraft_Adapter(Context context, ArrayList<Home_Get_Set> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is null here, so the inflated root loses its XML layout params; the next line
        // sets full width and content height instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mydraft_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyDraft_Adapter.CustomViewHolder holder, final int position) {
        final Home_Get_Set dataObj = dataList.get(position);

        // This holder is kept out of the reuse pool, so every position gets its own row views and
        // its own listeners.
        holder.setIsRecyclable(false);

        try {
            // The video_url value is used as a filesystem path. A null path throws before Glide is
            // called, and that exception is only logged. Glide's placeholder is then never
            // applied, but the row still binds its text and buttons.
            Uri uri =  Uri.fromFile(new File(dataObj.video_url));
            Glide.with(context)
                    .load(uri)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .into(holder.thumb_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.view_txt.setText(dataObj.views);

        // The listeners are replaced on every bind and capture this bind's position and dataObj,
        // so a tap reports the row's state as of its last bind.
        holder.imgdeletevideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDelete(position, dataObj, v);
            }
        });

        holder.imguploadvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemUpload(position, dataObj, v);
            }
        });

        holder.bind(position, dataObj, listener);

    }

    @Override
    public int getItemCount() {
        // Returns the total count of items in the list
        return dataList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView thumb_image;
        LinearLayout imgdeletevideo, imguploadvideo;
        TextView view_txt;

        public CustomViewHolder(View itemView) {
            super(itemView);

            thumb_image = itemView.findViewById(R.id.thumb_image);
            view_txt = itemView.findViewById(R.id.view_txt);

            imgdeletevideo = itemView.findViewById(R.id.imgdeletevideo);
            imguploadvideo = itemView.findViewById(R.id.imguploadvideo);

        }

        /**
         * The whole row's click goes to onItemClick, separate from the delete and upload controls
         * set in onBindViewHolder.
         */
        public void bind(final int position, final Home_Get_Set item, final MyDraft_Adapter.OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, item, v);
                }
            });

        }
    }

    /**
     * The owning screen implements this to handle opening, deleting and uploading a draft; every
     * method gets the bound position, the item and the clicked view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Home_Get_Set item, View v);
        void onItemDelete(int position, Home_Get_Set item, View v);
        void onItemUpload(int position, Home_Get_Set item, View v);
    }

}

/*
 * Shows a list of video entries, each as a thumbnail with a view-count label, and reports taps
 * back to the screen that owns the list. The adapter keeps the caller's list object. For each row
 * it reads the item at that position, loads the image with Glide from the item's thum value, sets
 * the views text and hides the delete and edit controls that the row layout contains. A tap
 * anywhere on the row goes to the listener's onItemClick with the bound position, the item and the
 * tapped view.
 */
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
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.R;

import java.util.ArrayList;

public class GenVideos_Adapter extends RecyclerView.Adapter<GenVideos_Adapter.CustomViewHolder> {

    /**
     * Held by reference, so getItemCount reflects later changes the caller makes to this list once
     * the adapter is notified.
     */
    private ArrayList<Home_Get_Set> dataList;
    public Context context;
    private OnItemClickListener listener;

    public GenVideos_Adapter(Context context, ArrayList<Home_Get_Set> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the inflater drops the root's XML layout params, so the next line
        // sets full width and content height explicitly.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myvideo_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        final Home_Get_Set dataObj = dataList.get(position);

        // RecyclerView will not put this holder into its reuse pool, so rows are not shared across
        // positions, at the cost of creating more views.
        holder.setIsRecyclable(false);

        // A failed Glide setup is only logged, so the row still gets its text and click handling;
        // the placeholder shows until the image arrives.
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

        // Both controls are hidden in this list, so only the thumbnail and view count stay
        // visible.
        holder.imgdeletevideo.setVisibility(View.GONE);
        holder.imgeditvideo.setVisibility(View.GONE);

        // The position is captured at bind time, so clicks report the position the row had when it
        // was last bound.
        holder.bind(position, dataObj, listener);

    }

    @Override
    public int getItemCount() {
        // Returns the total count of items in the list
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

        }

    }

    /**
     * Callback that the owning screen implements; each method receives the bound position, the
     * item and the clicked view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Home_Get_Set item, View v);
        void onItemDelete(int position, Home_Get_Set item, View v);
    }

}

/*
 * Binds a full-screen feed of video items: each row fills the RecyclerView and shows the
 * thumbnail, author, sound, description, counts and action buttons, and binding registers the
 * item's video URL with PreloadManager. When a row leaves the window, the position remembered in
 * its holder is used to remove that preload task again, so binding must have stored mPosition
 * first. Taps on a row's controls all go to one OnItemClickListener with the position, the item
 * and the tapped view, so the caller tells the actions apart by view id.
 */
package com.galrerix.uvgo.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.util.cache.PreloadManager;
import com.galrerix.uvgo.widget.component.TikTokView;

import java.util.ArrayList;

public class TikTokv2_Adapter extends RecyclerView.Adapter<TikTokv2_Adapter.CustomViewHolder> {

    public Context context;
    /**
     * Kept as the caller's list object, not a copy, so changes the caller makes to it appear in
     * getItemCount and binding once the adapter is notified.
     */
    private ArrayList<Home_Get_Set> dataList;
    private OnItemClickListener listener;

    public TikTokv2_Adapter(Context context, ArrayList<Home_Get_Set> dataList,OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }


    @Override
    public void onViewDetachedFromWindow(CustomViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // mPosition is the position this holder was last bound at; the size check skips removal
        // when the list has since shrunk, e.g. a holder bound at 9 after the list drops to 5
        // items.
        if(holder.mPosition<dataList.size()) {
            Home_Get_Set videoModel = dataList.get(holder.mPosition);
            PreloadManager.getInstance(holder.itemView.getContext()).removePreloadTask(videoModel.video_url);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating without a parent drops the layout root's own size parameters, so the params
        // set next make every page match the RecyclerView in both width and height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_tiktok_layout, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);

        return new CustomViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, final int position) {

        try {

            // The whole bind runs in one try: an exception in any step is printed and every step
            // after it is skipped, including the mPosition update at the end.
            final Home_Get_Set item = dataList.get(position);
            // Registers the video URL together with its position for preloading;
            // onViewDetachedFromWindow removes the task again by the same URL.
            PreloadManager.getInstance(context).addPreloadTask(item.video_url, position);
            holder.bind(position, item, listener);
            Glide.with(context).load(item.thum).placeholder(android.R.color.white).into(holder.mThumb);

            holder.username.setText(item.first_name + " " + item.last_name);

            // A sound name counts as missing when it is null, empty or the literal text "null";
            // the line then reads "original sound - " followed by the author's first and last
            // name.
            if (item.sound_name != null && !item.sound_name.equals("") && !item.sound_name.equals("null")) {
                holder.sound_name.setText(item.sound_name);
            } else {
                holder.sound_name.setText("original sound - " + item.first_name + " " + item.last_name);
            }
            holder.sound_name.setSelected(true);

            holder.desc_txt.setText(item.video_description);
            holder.view_txt.setText(item.views);

            Picasso.with(context)
                    .load(item.profile_pic)
                    .placeholder(context.getResources().getDrawable(R.drawable.profile_image_placeholder))
                    .resize(100, 100).into(holder.user_pic);


            // This writes to the shared item, not to a view: with a sound name and an empty
            // sound_pic it stores the text "Null", and without a sound name the profile picture
            // URL is copied in, so the click listener, which receives this item, sees the adjusted
            // value.
            if (item.sound_name != null && !item.sound_name.equals("") && !item.sound_name.equals("null")) {
                if (item.sound_pic.equals("")) {
                    item.sound_pic = "Null";
                }
            } else {
                item.sound_pic = item.profile_pic;
            }

            // liked and isfollow are string flags; only the exact text "1" counts as set, so any
            // other value shows the empty heart and keeps the follow button visible.
            if (item.liked.equals("1")) {
                holder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_fill));
            } else {
                holder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like));
            }

            if (item.isfollow.equals("1")) {
                holder.imgFollow.setVisibility(View.GONE);
            } else {
                holder.imgFollow.setVisibility(View.VISIBLE);
            }

            holder.like_txt.setText(item.like_count);
            holder.comment_txt.setText(item.video_comment_count);

            // All four action areas are made visible before the per-item flags hide some, because
            // holders are reused: without this reset an area hidden for an earlier item would stay
            // hidden.
            holder.like_layout.setVisibility(View.VISIBLE);
            holder.comment_layout.setVisibility(View.VISIBLE);
            holder.download_layout.setVisibility(View.VISIBLE);
            holder.shared_layout.setVisibility(View.VISIBLE);

            if(item.isLike){
                holder.like_layout.setVisibility(View.GONE);
            }

            if(item.isComment){
                holder.comment_layout.setVisibility(View.GONE);
            }

            if(item.isDownload){
                holder.download_layout.setVisibility(View.GONE);
            }

            if(item.isShare){
                holder.shared_layout.setVisibility(View.GONE);
            }
            // Stored last, so it changes only when every step above succeeded; the detach handler
            // reads it.
            holder.mPosition=position;
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up each child view once per holder; mThumb is searched inside playerview, so the
     * layout must place the iv_thumb view within it.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView username, sound_name, like_txt,desc_txt,comment_txt,view_txt;
        public LinearLayout like_layout,comment_layout,download_layout,shared_layout,sound_image_layout;
        public ImageView imgFollow,like_image,comment_image,user_pic,mThumb;
        public TikTokView playerview;
        public FrameLayout mPlayerContainer;
        /**
         * Position of the latest complete bind; 0 until the holder is first bound.
         */
        public int mPosition;
        public CustomViewHolder(View view) {
            super(view);

            username=view.findViewById(R.id.username);
            user_pic=view.findViewById(R.id.user_pic);

            sound_name=view.findViewById(R.id.sound_name);
            like_layout=view.findViewById(R.id.like_layout);
            comment_layout=view.findViewById(R.id.comment_layout);
            download_layout=view.findViewById(R.id.download_layout);
            shared_layout=view.findViewById(R.id.shared_layout);
            sound_image_layout=view.findViewById(R.id.sound_image_layout);

            like_image=view.findViewById(R.id.like_image);
            like_txt=view.findViewById(R.id.like_txt);
            view_txt=view.findViewById(R.id.view_txt);
            imgFollow=view.findViewById(R.id.imgFollow);
            desc_txt=view.findViewById(R.id.desc_txt);
            comment_image=view.findViewById(R.id.comment_image);
            comment_txt=view.findViewById(R.id.comment_txt);

            mPlayerContainer = view.findViewById(R.id.container);
            this.playerview=view.findViewById(R.id.playerview);
            this.mThumb=this.playerview.findViewById(R.id.iv_thumb);
            view.setTag(this);
        }

        /**
         * Listeners are set again on every bind so each captures the current position and item;
         * all eight controls call the same callback.
         */
        public void bind(final int postion, final Home_Get_Set item, final OnItemClickListener listener) {

            user_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item,v);
                }
            });
            username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item,v);
                }
            });
            like_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item,v);
                }
            });
            comment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item,v);
                }
            });
            shared_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item,v);
                }
            });
            download_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item,v);
                }
            });
            imgFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item,v);
                }
            });

            sound_image_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item,v);
                }
            });
        }
    }

    /**
     * The view argument is the control that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Home_Get_Set item,View view);
    }

}

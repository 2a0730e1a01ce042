/*
 * Fills one full-screen page per Home_Get_Set entry in a RecyclerView. Each bind registers the
 * entry's video_url with PreloadManager under its position, loads the thumbnail with Glide and the
 * profile picture with Picasso, and sets texts, icons and button visibility from the entry's
 * fields. The position stored on the holder at bind time is read back when the view leaves the
 * window, so that preload can be cancelled. Every clickable child reports to one
 * OnItemClickListener with the position, the entry and the tapped view, so the listener tells
 * actions apart by view.
 */
package com.galrerix.uvgo.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.util.cache.PreloadManager;

import java.util.ArrayList;

public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.CustomViewHolder> {
    public Context context;
    private ArrayList<Home_Get_Set> dataList;
    private OnItemClickListener listener;

    public Home_Adapter(Context context, ArrayList<Home_Get_Set> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_layout, null);
        // The view was inflated without a parent, so the root's own layout params are not applied;
        // MATCH_PARENT on both axes makes each item fill the whole RecyclerView, one video per
        // screen.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new CustomViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so whoever changes that list must notify the adapter,
        // or binds and detaches may index entries that have shifted.
        return dataList.size();
    }


    @Override
    public void onViewDetachedFromWindow(CustomViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // A position past the end of a list that got shorter is skipped so that get() cannot throw.
        // Otherwise the preload for the entry at the holder's mPosition is cancelled once its view
        // leaves the window.
        if (holder.mPosition < dataList.size()) {
            Home_Get_Set data = dataList.get(holder.mPosition);
            PreloadManager.getInstance(holder.itemView.getContext())
                    .removePreloadTask(data.video_url);
        }
    }


    /**
     * Besides filling views, this registers a preload and rewrites sound_pic on the entry itself,
     * so the list the caller holds is changed by binding.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder viewHolder, int i) {

        final Home_Get_Set singleStoryData = dataList.get(i);
        // A holder marked not recyclable is not put back into the pool for reuse, so each bind
        // works on a freshly created holder.
        viewHolder.setIsRecyclable(false);
        // The entry whose preload onViewDetachedFromWindow cancels.
        viewHolder.mPosition = i;
        // Any exception thrown while binding, such as from a null string field compared with
        // equals, is printed, and the views after that point stay unset.
        try {

            // Paired with removePreloadTask in onViewDetachedFromWindow, which finds the same
            // video_url through mPosition.
            PreloadManager.getInstance(context)
                    .addPreloadTask(singleStoryData.video_url, i);

            viewHolder.bind(i, singleStoryData, listener);


            Glide.with(context)
                    .load(singleStoryData.thum)
                    .placeholder(android.R.color.white)
                    .into(viewHolder.mThumb);

            // While the entry is marked as playing, the thumbnail is hidden so the video surface
            // underneath shows; otherwise the thumbnail covers it.
            if (singleStoryData.isPlaying) {
                viewHolder.mThumb.setVisibility(View.GONE);
            } else {
                viewHolder.mThumb.setVisibility(View.VISIBLE);
            }


            viewHolder.username.setText(singleStoryData.first_name + " " + singleStoryData.last_name);

            // A sound name counts as present only if it is non-null, non-empty and not the literal
            // text "null"; otherwise the uploader's name is used, so first_name "A" and last_name
            // "B" give "original sound - A B".
            if (singleStoryData.sound_name != null && singleStoryData.sound_name.equals("") == false && singleStoryData.sound_name.equals("null") == false) {
                viewHolder.sound_name.setText(singleStoryData.sound_name);
            } else {
                viewHolder.sound_name.setText("original sound - " + singleStoryData.first_name + " " + singleStoryData.last_name);
            }

            // Selecting a TextView is what lets marquee ellipsizing scroll, if the layout uses it.
            viewHolder.sound_name.setSelected(true);


            viewHolder.desc_txt.setText(singleStoryData.video_description);
            viewHolder.view_txt.setText( singleStoryData.views);

            // The profile picture is scaled to 100 by 100 pixels before display.
            Picasso.with(context).load(singleStoryData.profile_pic).placeholder(context.getResources().getDrawable(R.drawable.profile_image_placeholder)).resize(100, 100).into(viewHolder.user_pic);

            // Uses the same presence test as above: with a sound name, an empty sound_pic becomes
            // "Null"; without one, sound_pic takes the profile picture. Both writes stay on the
            // shared entry.
            if (singleStoryData.sound_name != null && singleStoryData.sound_name.equals("") == false && singleStoryData.sound_name.equals("null") == false) {
                if(singleStoryData.sound_pic.equals(""))
                {
                    singleStoryData.sound_pic="Null";
                }
            } else {
                singleStoryData.sound_pic=singleStoryData.profile_pic;
            }

            // liked and isfollow are strings where only "1" means true; any other value gives the
            // outline icon or a visible follow button.
            if (singleStoryData.liked.equals("1")) {
                viewHolder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_fill));
            } else {
                viewHolder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like));
            }

            if (singleStoryData.isfollow.equals("1")) {
                viewHolder.imgFollow.setVisibility(View.GONE);
            } else {
                viewHolder.imgFollow.setVisibility(View.VISIBLE);
            }

            viewHolder.like_txt.setText(singleStoryData.like_count);
            viewHolder.comment_txt.setText(singleStoryData.video_comment_count);

            // All four action rows are made visible first and then hidden one by one; the isLike,
            // isComment, isDownload and isShare flags mean hide when true.
            viewHolder.like_layout.setVisibility(View.VISIBLE);
            viewHolder.comment_layout.setVisibility(View.VISIBLE);
            viewHolder.download_layout.setVisibility(View.VISIBLE);
            viewHolder.shared_layout.setVisibility(View.VISIBLE);

            if (singleStoryData.isLike) {
                viewHolder.like_layout.setVisibility(View.GONE);
            }
            if (singleStoryData.isComment) {
                viewHolder.comment_layout.setVisibility(View.GONE);
            }
            if (singleStoryData.isDownload) {
                viewHolder.download_layout.setVisibility(View.GONE);
            }
            if (singleStoryData.isShare) {
                viewHolder.shared_layout.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    ///////////-----Item Click Interface to go allow perform action on item view----------//////////
    public interface OnItemClickListener {
        /**
         * One callback serves every tappable child; position and item are those captured when the
         * holder was bound.
         */
        void onItemClick(int position, Home_Get_Set item, View view);  //  when user click on items
    }


    ///////////-----------Custom Viewholder--------------//////////
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView mThumb;
        /**
         * Set in onBindViewHolder and read in onViewDetachedFromWindow to find which entry's
         * preload to cancel.
         */
        public int mPosition;

        TextView username;
        ImageView user_pic;
        TextView sound_name;
        LinearLayout like_layout;
        LinearLayout comment_layout;
        LinearLayout download_layout;
        LinearLayout shared_layout;
        LinearLayout sound_image_layout;
        ImageView like_image;
        TextView like_txt;
        TextView view_txt;
        ImageView imgFollow;
        TextView desc_txt;
        ImageView comment_image;
        TextView comment_txt;


        public CustomViewHolder(View view) {
            super(view);


            mThumb = view.findViewById(R.id.mThumb);

            username = view.findViewById(R.id.username);
            user_pic = view.findViewById(R.id.user_pic);
            sound_name = view.findViewById(R.id.sound_name);
            like_layout = view.findViewById(R.id.like_layout);
            comment_layout = view.findViewById(R.id.comment_layout);
            download_layout = view.findViewById(R.id.download_layout);
            shared_layout = view.findViewById(R.id.shared_layout);
            sound_image_layout = view.findViewById(R.id.sound_image_layout);
            like_image = view.findViewById(R.id.like_image);
            like_txt = view.findViewById(R.id.like_txt);
            view_txt = view.findViewById(R.id.view_txt);
            imgFollow = view.findViewById(R.id.imgFollow);
            desc_txt = view.findViewById(R.id.desc_txt);
            comment_image = view.findViewById(R.id.comment_image);
            comment_txt = view.findViewById(R.id.comment_txt);
        }

        /**
         * Attaches the same forwarding listener to eight views; mThumb and comment_image get none.
         * position and item are captured here, so if the list shifts without a rebind, the old
         * position is reported.
         */
        public void bind(final int postion, final Home_Get_Set item, final OnItemClickListener listener) {


            user_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item, v);
                }
            });

            username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item, v);
                }
            });

            like_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item, v);
                }
            });

            comment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item, v);
                }
            });

            shared_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item, v);
                }
            });

            download_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item, v);
                }
            });

            imgFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item, v);
                }
            });

            sound_image_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item, v);
                }
            });

        }
    }


}

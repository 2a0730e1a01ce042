/*
 * Lists inbox entries for comments on the user's videos, one row per Inbox_Comment_Get_Set, with
 * the commenter's picture, a sentence naming the video description and the commenter, the comment
 * text and the video thumbnail. Taps on the row or on the thumbnail go to one OnItemClickListener
 * with the tapped view, the position and the item.
 */
package com.galrerix.uvgo.Inbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.galrerix.uvgo.R;

import java.util.ArrayList;

public class Comment_List_Adapter extends RecyclerView.Adapter<Comment_List_Adapter.CustomViewHolder> {

    ArrayList<Inbox_Comment_Get_Set> datalist;
    public Context context;
    public OnItemClickListener listener;


    public Comment_List_Adapter(Context context, ArrayList<Inbox_Comment_Get_Set> datalist, OnItemClickListener listener) {
        this.context = context;
        this.datalist = datalist;
        this.listener = listener;
    }


    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, then given full width and a height
        // that wraps its content.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent,false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new CustomViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return datalist.size();
    }


    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {

        // Marks the holder as not recyclable, so RecyclerView does not reuse it for another
        // position while this flag is set.
        holder.setIsRecyclable(false);

        final Inbox_Comment_Get_Set item=datalist.get(position);

        // The text reads "Commented on your video " plus the description, " by " and the first and
        // last name; the view named user_id shows the comment body itself.
        holder.user_name.setText("Commented on your video "+item.description +" by "+item.first_name+" "+item.last_name);


        Picasso.with(context).load(item.profile_pic)
                .placeholder(R.drawable.profile_image_placeholder)
                .into(holder.user_image);
        holder.user_id.setText(item.comments);

        // Thumbnail of the commented video, shown with the profile placeholder while it loads.
        Picasso.with(context).load(item.thum)
                .placeholder(R.drawable.profile_image_placeholder)
                .into(holder.video_comment);

        holder.bind(position, datalist.get(position), listener);
    }


    /**
     * The view argument lets the caller tell a row tap (mainlayout) from a thumbnail tap
     * (video_comment).
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, Inbox_Comment_Get_Set item);
    }


    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView user_image,video_comment;
        TextView user_name,user_id;
        RelativeLayout mainlayout;

        public CustomViewHolder(View view) {
            super(view);

            mainlayout=view.findViewById(R.id.mainlayout);
            user_image=view.findViewById(R.id.user_image);
            user_name=view.findViewById(R.id.user_name);
            user_id=view.findViewById(R.id.user_id);
            video_comment=view.findViewById(R.id.video_comment);

        }

        /**
         * Listeners are set again on each bind so they capture this position and item.
         */
        public void bind(final int pos, final Inbox_Comment_Get_Set item, final OnItemClickListener listener) {

            mainlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, pos, item);
                }
            });

            video_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, pos, item);
                }
            });

        }
    }
}

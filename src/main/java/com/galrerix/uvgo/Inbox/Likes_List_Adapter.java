/*
 * Binds Inbox_Likes_Get_Set records to rows of the item_comment layout in a RecyclerView. The list
 * is held by reference, so getItemCount and each bind read its current contents, and the caller
 * must notify the adapter after changing it. Each row shows a sentence built from the record's
 * description and names, the username, and two Picasso-loaded images with a placeholder. Taps on
 * the row and on the thumbnail both reach the caller's OnItemClickListener, which tells them apart
 * by the view passed.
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

public class Likes_List_Adapter extends RecyclerView.Adapter<Likes_List_Adapter.CustomViewHolder> {
    public Context context;
    ArrayList<Inbox_Likes_Get_Set> datalist;
    public OnItemClickListener listener;

    public Likes_List_Adapter(Context context1, ArrayList<Inbox_Likes_Get_Set> datalist1,
                                  OnItemClickListener listener) {
        this.context = context1;
        datalist = datalist1;
        this.listener = listener;
    }


    @NonNull
    @Override
    public Likes_List_Adapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comment, parent, false);
        // Forces rows to span the parent's width and wrap their height, whatever params the
        // inflated root has.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull Likes_List_Adapter.CustomViewHolder holder, int position) {

        // Keeps this holder out of the recycling pool, so a holder is never reused for another
        // position.
        holder.setIsRecyclable(false);
        Inbox_Likes_Get_Set data = datalist.get(position);
        // String concatenation turns null fields into "null"; for example, description "Dance",
        // first name "Ann" and last name "Lee" give "Your video Liked Dance by Ann Lee".
        holder.user_name.setText("Your video Liked " +data.description+ " by " +data.first_name +" "+ data.last_name);
        Picasso
                .with(context)
                .load(data.profile_pic)
                .placeholder(R.drawable.profile_image_placeholder)
                .into(holder.user_image);

        holder.user_id.setText(data.username);
        // Loads the video thumbnail into the video_comment view, using the same placeholder as the
        // profile image.
        Picasso
                .with(context)
                .load(data.thum)
                .placeholder(R.drawable.profile_image_placeholder)
                .into(holder.video_comment);

        // Captures the position at bind time, and it is passed unchanged to every later click.
        holder.bind(position,datalist.get(position),listener);

    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainlayout;
        ImageView user_image, video_comment;
        TextView user_name, user_id;
        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            mainlayout = itemView.findViewById(R.id.mainlayout);
            user_image = itemView.findViewById(R.id.user_image);
            user_name = itemView.findViewById(R.id.user_name);
            user_id = itemView.findViewById(R.id.user_id);
            video_comment = itemView.findViewById(R.id.video_comment);


        }
        /**
         * Both click handlers send the same position and record; only the view argument differs.
         */
        public void bind(final int pos, final Inbox_Likes_Get_Set item, final OnItemClickListener listener) {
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

    /**
     * Implemented by the screen that owns the list to handle row and thumbnail taps.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position, Inbox_Likes_Get_Set data);
    }

}

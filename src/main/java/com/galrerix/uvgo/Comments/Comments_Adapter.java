/*
 * Binds each Comment_Get_Set to a row showing the commenter's picture, full name and comment text.
 * It reads from the list passed at construction, which Comment_F owns and edits before calling
 * notifyDataSetChanged.
 */
package com.galrerix.uvgo.Comments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.galrerix.uvgo.R;

import java.util.ArrayList;

/**
 * Rows of a video's comments: the commenter's picture and name, and the text.
 */
public class Comments_Adapter extends RecyclerView.Adapter<Comments_Adapter.CustomViewHolder> {

    /**
     * This is the same list object as Comment_F's data_list, so getItemCount follows that list's
     * size.
     */
    private ArrayList<Comment_Get_Set> dataList;
    public Context context;

    public Comments_Adapter(Context context, ArrayList<Comment_Get_Set> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_row, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        Comment_Get_Set item = dataList.get(position);
        // The first and last names are joined by one space, so an empty last name leaves a
        // trailing space, for example "Ann ".
        holder.username.setText(item.first_name + " " + item.last_name);
        holder.message.setText(item.comments);
        // Picasso rejects an empty path; null just leaves the placeholder.
        Picasso.with(context).load(TextUtils.isEmpty(item.profile_pic) ? null : item.profile_pic)
                .placeholder(R.drawable.profile_image_placeholder)
                .into(holder.user_pic);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the three views once per holder so that binding does not search the row again.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView user_pic;
        TextView username, message;

        public CustomViewHolder(View itemView) {
            super(itemView);
            user_pic = itemView.findViewById(R.id.cr_user_pic);
            username = itemView.findViewById(R.id.cr_username);
            message = itemView.findViewById(R.id.cr_message);
        }
    }
}

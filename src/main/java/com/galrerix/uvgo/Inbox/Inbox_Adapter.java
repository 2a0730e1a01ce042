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

/**
 * Lists the conversations, one row per other user: avatar, name and the last message.
 */
public class Inbox_Adapter extends RecyclerView.Adapter<Inbox_Adapter.CustomViewHolder> {

    ArrayList<Inbox_Get_Set> datalist;
    public Context context;
    public OnItemClickListener listener;

    public Inbox_Adapter(Context context, ArrayList<Inbox_Get_Set> datalist, OnItemClickListener listener) {
        this.context = context;
        this.datalist = datalist;
        this.listener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {
        final Inbox_Get_Set item = datalist.get(position);

        holder.user_name.setText(item.first_name + " " + item.last_name);
        holder.last_message.setText(item.last_message);

        // Picasso rejects an empty path; null just leaves the placeholder.
        String pic = (item.profile_pic == null || item.profile_pic.isEmpty()) ? null : item.profile_pic;
        Picasso.with(context).load(pic)
                .placeholder(R.drawable.profile_image_placeholder)
                .into(holder.user_image);

        holder.mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position, item);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Inbox_Get_Set item);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainlayout;
        ImageView user_image;
        TextView user_name, last_message;

        public CustomViewHolder(View view) {
            super(view);
            mainlayout = view.findViewById(R.id.mainlayout);
            user_image = view.findViewById(R.id.user_image);
            user_name = view.findViewById(R.id.user_name);
            last_message = view.findViewById(R.id.last_message);
        }
    }
}

package com.galrerix.uvgo.Notifications;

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
 * Lists notifications, one row each: the actor's avatar and a sentence built from the type.
 */
public class Notification_Adapter extends RecyclerView.Adapter<Notification_Adapter.CustomViewHolder> {

    ArrayList<Notification_Get_Set> datalist;
    public Context context;
    public OnItemClickListener listener;

    public Notification_Adapter(Context context, ArrayList<Notification_Get_Set> datalist, OnItemClickListener listener) {
        this.context = context;
        this.datalist = datalist;
        this.listener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {
        final Notification_Get_Set item = datalist.get(position);

        String name = item.first_name + " " + item.last_name;
        String line;
        if ("like".equals(item.type)) {
            line = name + " liked your video";
        } else if ("comment".equals(item.type)) {
            line = name + " commented: " + item.text;
        } else if ("follow".equals(item.type)) {
            line = name + " started following you";
        } else {
            line = name + " " + item.text;
        }
        holder.notification_txt.setText(line);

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
        void onItemClick(View view, int position, Notification_Get_Set item);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainlayout;
        ImageView user_image;
        TextView notification_txt;

        public CustomViewHolder(View view) {
            super(view);
            mainlayout = view.findViewById(R.id.mainlayout);
            user_image = view.findViewById(R.id.user_image);
            notification_txt = view.findViewById(R.id.notification_txt);
        }
    }
}

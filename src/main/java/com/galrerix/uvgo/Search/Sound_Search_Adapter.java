package com.galrerix.uvgo.Search;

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
import com.galrerix.uvgo.SoundLists.Sounds_GetSet;

import java.util.ArrayList;

/**
 * Sound search results, one row each: thumbnail, name and description.
 */
public class Sound_Search_Adapter extends RecyclerView.Adapter<Sound_Search_Adapter.CustomViewHolder> {

    ArrayList<Sounds_GetSet> datalist;
    public Context context;
    public OnItemClickListener listener;

    public Sound_Search_Adapter(Context context, ArrayList<Sounds_GetSet> datalist, OnItemClickListener listener) {
        this.context = context;
        this.datalist = datalist;
        this.listener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound_search, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {
        final Sounds_GetSet item = datalist.get(position);

        holder.sound_name.setText(item.sound_name);
        holder.description_txt.setText(item.description);

        // Picasso rejects an empty path; null just leaves the placeholder.
        String thum = (item.thum == null || item.thum.isEmpty()) ? null : item.thum;
        Picasso.with(context).load(thum)
                .placeholder(R.drawable.image_placeholder)
                .into(holder.sound_image);

        holder.mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position, item);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Sounds_GetSet item);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainlayout;
        ImageView sound_image;
        TextView sound_name, description_txt;

        public CustomViewHolder(View view) {
            super(view);
            mainlayout = view.findViewById(R.id.mainlayout);
            sound_image = view.findViewById(R.id.sound_image);
            sound_name = view.findViewById(R.id.sound_name);
            description_txt = view.findViewById(R.id.description_txt);
        }
    }
}

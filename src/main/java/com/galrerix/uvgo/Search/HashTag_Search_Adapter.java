/*
 * Binds hashtag titles from a list of Hashtag_Get_Set rows into a list and reports taps on a title
 * through OnItemClickListener. getItemCount and onBindViewHolder read the list reference stored by
 * the constructor, so the owner changes that list and then calls notifyDataSetChanged.
 */
package com.galrerix.uvgo.Search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.R;
import com.galrerix.uvgo.Video_Recording.Hashtag_Get_Set;

import java.util.ArrayList;

public class HashTag_Search_Adapter extends RecyclerView.Adapter<HashTag_Search_Adapter.CustomViewHolder> {

    public Context context;
    public interface OnItemClickListener {
        void onItemTitleClick(String title , int position);
    }

    public HashTag_Search_Adapter.OnItemClickListener listener;
    ArrayList<Hashtag_Get_Set> datalist;

    public HashTag_Search_Adapter(Context context, ArrayList<Hashtag_Get_Set> list, HashTag_Search_Adapter.OnItemClickListener listener) {
        this.context = context;
        this.datalist = list;
        this.listener = listener;
    }

    @Override
    public HashTag_Search_Adapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hashtag_layout, parent, false);
        // The layout params are replaced so each row fills the list's width and wraps its height,
        // whatever the item layout declares.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        HashTag_Search_Adapter.CustomViewHolder viewHolder = new HashTag_Search_Adapter.CustomViewHolder(view);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    @Override
    public void onBindViewHolder(HashTag_Search_Adapter.CustomViewHolder holder, final int position) {

        final Hashtag_Get_Set item=datalist.get(position);
        holder.title.setText(item.title);
        // A new click listener is set on every bind, replacing the one left by the view's previous
        // item. It captures this item's title and the position at bind time.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemTitleClick(item.title,position);
            }
        });
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView horizontal_reycerview;

        public CustomViewHolder(View itemView) {
            super(itemView);

            horizontal_reycerview=itemView.findViewById(R.id.horizontal_recylerview);
            title=itemView.findViewById(R.id.title);
        }
    }
}

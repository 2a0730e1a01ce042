/*
 * Shows hashtag suggestions and filters them as the user types. datalist is the caller's source
 * list and datalist_filter is what the rows show; both start as the same object. getFilter builds
 * a Filter whose result replaces datalist_filter, and a row tap reports the title and its position
 * in the shown list.
 */
package com.galrerix.uvgo.Video_Recording;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.R;

import java.util.ArrayList;

/**
 * Hashtag suggestions of the post screens. Shows the caller's list itself (filled after
 * construction) until a filter runs. The filter keeps the titles that contain the typed tag; a
 * leading '#' is ignored on both sides, so "#da", "da" and the query "#" (all) work.
 */
public class HashTag_Adapter extends RecyclerView.Adapter<HashTag_Adapter.CustomViewHolder> implements Filterable {

    public Context context;
    /**
     * Because both fields start as the caller's list, items the caller adds after construction
     * appear once the adapter is notified, even before any filter runs.
     */
    private ArrayList<Hashtag_Get_Set> datalist, datalist_filter;
    private OnItemClickListener listener;

    public HashTag_Adapter(Context context, ArrayList<Hashtag_Get_Set> datalist, OnItemClickListener listener) {
        this.context = context;
        this.datalist = datalist;
        this.datalist_filter = datalist;
        this.listener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hashtag_suggestion, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        final Hashtag_Get_Set item = datalist_filter.get(position);
        // The position passed to the listener is the row's place in the filtered list, not in the
        // caller's list.
        final int index = position;
        holder.title.setText(item.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemTitleClick(item.title, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datalist_filter.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint counts as empty; the query is lower-cased after one leading
                // '#' is removed, so "#Da" becomes "da".
                String query = withoutHash(constraint == null ? "" : constraint.toString()).toLowerCase();
                ArrayList<Hashtag_Get_Set> filteredList;
                if (query.isEmpty()) {
                    // An empty query brings back the caller's list object itself, so the rows
                    // follow that list again.
                    filteredList = datalist;
                } else {
                    filteredList = new ArrayList<>();
                    for (Hashtag_Get_Set item : datalist) {
                        // Titles are stripped and lower-cased the same way, so the title "#Dance"
                        // becomes "dance" and matches the query "da"; a null title never matches.
                        if (item.title != null && withoutHash(item.title).toLowerCase().contains(query)) {
                            filteredList.add(item);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android's Filter runs performFiltering off the main thread and publishResults on
                // it, so the shown list is swapped and redrawn here.
                datalist_filter = (ArrayList<Hashtag_Get_Set>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private static String withoutHash(String text) {
        // Removes only one '#': "##tag" becomes "#tag".
        return text.startsWith("#") ? text.substring(1) : text;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public CustomViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.hashtag_suggestion_title);
        }
    }

    public interface OnItemClickListener {
        void onItemTitleClick(String title, int position);
    }
}

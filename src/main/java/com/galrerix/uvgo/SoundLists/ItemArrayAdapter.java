package com.galrerix.uvgo.SoundLists;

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
 * Recycler adapter showing each Item's name in one row, with a name search through getFilter().
 * datalist keeps the full list and datalist_filter holds the rows currently shown.
 */
public class ItemArrayAdapter extends RecyclerView.Adapter<ItemArrayAdapter.ViewHolder> implements Filterable {

    private int listItemLayout;
    ArrayList<Item> datalist,datalist_filter;
    public OnItemClickListener listener;

    public ItemArrayAdapter(int layoutId, ArrayList<Item> datalist,OnItemClickListener listener) {
        listItemLayout = layoutId;
        this.datalist = datalist;
        // The shown list starts as the same list object as the full list, so every item is visible
        // until a filter runs.
        this.datalist_filter = datalist;
        this.listener = listener;


    }


    @Override
    public int getItemCount() {
        return datalist_filter.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ItemArrayAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(listItemLayout, viewGroup, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {



        holder.item.setText(datalist_filter.get(position).getName());
        // The click handler reads from the list passed here, so a click reports the name at this
        // position in the list shown when the row was bound.
        holder.bind(position, datalist_filter);

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                // Runs on a background thread, so the shown list is left alone until
                // publishResults swaps it in on the main thread.
                ArrayList<Item> matched;
                // An empty query brings back the full list instead of matching every name against
                // "".
                if (charString.isEmpty()) {
                    matched = datalist;
                } else {
                    ArrayList<Item> filteredList = new ArrayList<>();
                    for (Item a : datalist) {
                        // Case-insensitive substring match: the query "RAIN" keeps "Heavy rain"
                        // and "Rainfall".
                        if (a.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(a);
                        }
                    }

                    matched = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = matched;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the matched list and redraws all rows, since row count and positions
                // may both have changed.
                datalist_filter = (ArrayList<Item>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.row_item);
        }

        public void bind(final int position, final ArrayList<Item> items) {


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemTitleClick(items.get(position).getName());
                }
            });
        }
    }

    public interface OnItemClickListener
    {
        public abstract void onItemTitleClick(String title);
    }

}

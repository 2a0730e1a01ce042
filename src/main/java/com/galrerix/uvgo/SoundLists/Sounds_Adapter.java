/*
 * Shows sound categories as vertical rows, each with a title and its own horizontal grid of
 * sounds. Every bind builds a fresh Sound_Items_Adapter and GridLayoutManager for the row's
 * sound_list and attaches a LinearSnapHelper. Taps from the inner adapter are forwarded unchanged
 * to this adapter's listener.
 */
package com.galrerix.uvgo.SoundLists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.galrerix.uvgo.R;

import java.util.ArrayList;

public class Sounds_Adapter extends RecyclerView.Adapter<Sounds_Adapter.CustomViewHolder> {

    public Context context;
    ArrayList<Sound_catagory_Get_Set> datalist;
    public OnItemClickListener listener;

    public Sounds_Adapter(Context context, ArrayList<Sound_catagory_Get_Set> datalist,OnItemClickListener listener) {
        this.context=context;
        this.datalist = datalist;
        this.listener=listener;
    }

    @Override
    public Sounds_Adapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_sound_layout, parent, false);
        return new Sounds_Adapter.CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    @Override
    public void onBindViewHolder(Sounds_Adapter.CustomViewHolder viewHolder, int position) {
        viewHolder.setIsRecyclable(false);

        Sound_catagory_Get_Set obj = datalist.get(position);

viewHolder.title.setText(obj.catagory);

        Sound_Items_Adapter    sound_items_adapter = new Sound_Items_Adapter(context, obj.sound_list, new Sound_Items_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Sounds_GetSet item) {
                // The position passed on is the sound's index within this category's sound_list,
                // not the index of the category row.
                listener.onItemClick(view,position,item);

            }
        });

        GridLayoutManager  gridLayoutManager = null;

        // In a horizontal grid the span count is the number of rows. One sound gives one row and
        // two give two, while three or more, or an empty list, give three rows filled column by
        // column.
        if (obj.sound_list.size() == 1) {
          gridLayoutManager = new GridLayoutManager(context, 1);
        } else if (obj.sound_list.size() == 2) {
            gridLayoutManager = new GridLayoutManager(context, 2);
        } else {
            gridLayoutManager = new GridLayoutManager(context, 3);
        }
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        viewHolder.recyclerView.setLayoutManager(gridLayoutManager);

        //with adapter
        viewHolder.recyclerView.setAdapter(sound_items_adapter);

    //set snaphelper
        SnapHelper startSnapHelper = new LinearSnapHelper();
        startSnapHelper.findSnapView(gridLayoutManager);
        // LinearSnapHelper settles scrolling so the item nearest the row's center is brought to
        // the center.
        startSnapHelper.attachToRecyclerView(viewHolder.recyclerView);

    }



    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView recyclerView;

        public CustomViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            recyclerView = itemView.findViewById(R.id.horizontal_recylerview);
        }
    }

    /**
     * Receivers get the clicked view, the sound's position inside its category, and the sound
     * itself.
     */
    public interface OnItemClickListener {
        public abstract void onItemClick(View view, int position, Sounds_GetSet item);

    }

}

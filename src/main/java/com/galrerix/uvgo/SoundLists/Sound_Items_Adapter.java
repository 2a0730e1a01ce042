/*
 * Binds one category's sounds into horizontal list cards that show name, description, favourite
 * state and thumbnail. Sounds_Adapter builds one instance per category row. A tap on a card, its
 * done button or its favourite button goes to a single listener, along with the row position and
 * the sound object.
 */
package com.galrerix.uvgo.SoundLists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.util.ArrayList;

class Sound_Items_Adapter extends RecyclerView.Adapter<Sound_Items_Adapter.CustomViewHolder> {

public Context context;

ArrayList<Sounds_GetSet> datalist;
    public OnItemClickListener listener;

public Sound_Items_Adapter(Context context, ArrayList<Sounds_GetSet> datalist,OnItemClickListener listener) {
        this.context=context;
        this.datalist = datalist;
        this.listener=listener;
        }

@Override
public Sound_Items_Adapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound_layout, parent, false);
        // Each card's width comes from Variables.screen_width when the card is created, minus 50,
        // so a value of 1080 gives a card 1030 wide; the height wraps its content.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(Variables.screen_width-50, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new Sound_Items_Adapter.CustomViewHolder(view);
        }

@Override
public int getItemCount() {
        return datalist.size();
        }

@Override
public void onBindViewHolder(Sound_Items_Adapter.CustomViewHolder viewHolder, int position) {
    // A holder marked this way is not returned to the recycled pool for reuse once it leaves the
    // screen.
    viewHolder.setIsRecyclable(false);

        Sounds_GetSet obj=datalist.get(position);



    // Any exception while binding, such as one from a null is_fav or thum, is printed, and the
    // views not yet set keep what the layout gave them.
    try {

        viewHolder.bind(position,datalist.get(position),listener);


        viewHolder.sound_name.setText(obj.sound_name);
        viewHolder.description_txt.setText(obj.description);
        // Only the exact string "1" selects ic_my_isfavourite; any other value selects
        // ic_my_favourite.
        if (datalist.get(position).is_fav.equals("1")){
            viewHolder.fav_btn.setImageResource(R.drawable.ic_my_isfavourite);
        }else {
            viewHolder.fav_btn.setImageResource(R.drawable.ic_my_favourite);
        }

        // Picasso rejects an empty path, so an empty thumbnail is swapped for a non-empty string,
        // and this also changes the field on the shared list object.
        if (obj.thum.equals("")){
            obj.thum="Null";
        }

         Picasso.with(context)
                .load(obj.thum)
                .placeholder(context.getResources().getDrawable(R.drawable.image_placeholder))   //show image here
                .into(viewHolder.sound_image);
    } catch (Exception e) {
        e.printStackTrace();
    }

        }



class CustomViewHolder extends RecyclerView.ViewHolder {
    ImageButton done ,fav_btn;
    TextView sound_name,description_txt;
    ImageView sound_image;
    public CustomViewHolder(View itemView) {
        super(itemView);


        done = itemView.findViewById(R.id.done);
        fav_btn = itemView.findViewById(R.id.fav_btn);
        sound_name = itemView.findViewById(R.id.sound_name);
        description_txt = itemView.findViewById(R.id.description_txt);
        sound_image = itemView.findViewById(R.id.sound_image);

    }
    /**
     * All three listeners send the same position and sound, so only the view argument tells a card
     * tap from a done or favourite tap.
     */
    public void bind(final int position, final Sounds_GetSet item, final OnItemClickListener listener) {

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItemClick(v,position,item);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItemClick(v,position,item);
            }
        });

        fav_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItemClick(v,position,item);
            }
        });
    }
}

public interface OnItemClickListener {
    public abstract void onItemClick(View view, int position, Sounds_GetSet item);

}

}

/*
 * Renders chat messages as bubbles in a RecyclerView, choosing each row's side and colours by
 * comparing the message's sender_id with the id given at construction. The adapter keeps the same
 * list object that Chat_F fills, so Chat_F changes that list and then calls a notify method for
 * the rows to refresh.
 */
package com.galrerix.uvgo.Chat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.R;

import java.util.ArrayList;

/**
 * Message bubbles: the signed-in user's own messages (sender_id == my_id) on the right in the main
 * colour, the other party's on the left in grey.
 */
public class Chat_Adapter extends RecyclerView.Adapter<Chat_Adapter.CustomViewHolder> {

    ArrayList<Chat_Get_Set> datalist;
    public Context context;
    String my_id;

    /**
     * The list is kept by reference, so rows only change after the owner edits the list and then
     * calls notifyDataSetChanged.
     */
    public Chat_Adapter(Context context, ArrayList<Chat_Get_Set> datalist, String my_id) {
        this.context = context;
        this.datalist = datalist;
        this.my_id = my_id;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
        // The full list width gives the Gravity set in onBindViewHolder room to move the bubble to
        // either edge of the row.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {
        Chat_Get_Set item = datalist.get(position);
        // A null my_id makes every message the other party's. For example, my_id "12" and
        // sender_id "12" gives mine, so the row aligns to END with white text on maincolor.
        boolean mine = my_id != null && my_id.equals(item.sender_id);

        holder.msg_txt.setText(item.text);
        // Every style is set in both branches because a recycled holder keeps the look of the row
        // it showed last.
        holder.mainlayout.setGravity(mine ? Gravity.END : Gravity.START);
        holder.msg_txt.setBackgroundResource(mine ? R.color.maincolor : R.color.graycolor);
        holder.msg_txt.setTextColor(context.getResources().getColor(mine ? R.color.white : R.color.black));
    }

    /**
     * Looks up the two views once per holder so that binding does not search the row again.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainlayout;
        TextView msg_txt;

        public CustomViewHolder(View view) {
            super(view);
            mainlayout = view.findViewById(R.id.mainlayout);
            msg_txt = view.findViewById(R.id.msg_txt);
        }
    }
}

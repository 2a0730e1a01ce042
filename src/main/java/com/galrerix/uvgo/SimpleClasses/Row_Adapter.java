/*
 * Each row is inflated from item_row and filled by the subclass's three getters. The adapter keeps
 * the caller's own list object, so the caller changes that list and then notifies the adapter.
 * Binding sets the title, hides an empty text line, and loads the image with a placeholder. It
 * also attaches a click handler that reports the bound position and item.
 */
package com.galrerix.uvgo.SimpleClasses;

import android.content.Context;
import android.text.TextUtils;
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
 * A list of plain rows (item_row): an image, a title and a line of text, hidden when empty. The
 * subclass says what each shows; a tap on a row goes to the listener.
 */
public abstract class Row_Adapter<T> extends RecyclerView.Adapter<Row_Adapter.CustomViewHolder> {

    ArrayList<T> datalist;
    public Context context;
    int placeholder;
    public OnItemClickListener<T> listener;

    public Row_Adapter(Context context, ArrayList<T> datalist, int placeholder, OnItemClickListener<T> listener) {
        this.context = context;
        this.datalist = datalist;
        this.placeholder = placeholder;
        this.listener = listener;
    }

    protected abstract String Image(T item);

    protected abstract String Title(T item);

    protected abstract String Text(T item);

    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        // The inflated params are replaced so each row spans the list's full width and sizes its
        // height to its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // datalist must not be null, since its size is read on every layout pass.
        return datalist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {
        final T item = datalist.get(position);

        holder.row_title.setText(Title(item));
        String text = Text(item);
        holder.row_text.setText(text);
        // GONE rather than INVISIBLE, so a row whose text is empty or null collapses to its title.
        holder.row_text.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        // Picasso rejects an empty path; null just leaves the placeholder.
        String image = TextUtils.isEmpty(Image(item)) ? null : Image(item);
        Picasso.with(context).load(image)
                .placeholder(placeholder)
                .into(holder.row_image);

        // position and item are captured at bind time; if rows are inserted or removed without a
        // rebind, a click reports the old position.
        holder.mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be non-null once rows can be tapped.
                listener.onItemClick(v, position, item);
            }
        });
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    /**
     * Holds the four views of item_row, looked up once per created row rather than on every bind.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainlayout;
        ImageView row_image;
        TextView row_title, row_text;

        public CustomViewHolder(View view) {
            super(view);
            mainlayout = view.findViewById(R.id.mainlayout);
            row_image = view.findViewById(R.id.row_image);
            row_title = view.findViewById(R.id.row_title);
            row_text = view.findViewById(R.id.row_text);
        }
    }
}

/*
 * Builds one padded ImageView per drawable id. A tap reports the tapped view and its current
 * adapter position to a listener that is set after construction. While no listener is set, taps do
 * nothing.
 */
package com.mibelor.holiphotoframeanddpmaker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The effect list: one icon per effect; a tap hands the icon's position to the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnFilterSelectedListener {
        void applyFilter(View view, int position);
    }

    private final Context context;
    private final int[] filterItems;
    /**
     * Can be null until setOnFilterSelectedListener is called; onClick checks it each time.
     */
    private OnFilterSelectedListener listener;

    public FilterAdapter(Context context, int[] filterItems) {
        this.context = context;
        this.filterItems = filterItems;
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(context);
        // The width wraps the icon and the height fills the list's height.
        icon.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        icon.setPadding(4, 4, 4, 4);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the icon.
        return new RecyclerView.ViewHolder(icon) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(filterItems[position]);
        // A new listener is set on every bind; it replaces the listener a recycled view had for
        // its old position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens, not the one captured at bind
                    // time, so it stays right after items move; it is RecyclerView.NO_POSITION
                    // while the item is being removed.
                    listener.applyFilter(v, holder.getBindingAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterItems.length;
    }
}

/*
 * Puts a fixed cell from the item_take_photo layout into a list. Its data is never drawn; it is
 * only handed to the item callback when the cell is tapped.
 */
package com.privitor.doutu.holder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RecyclerViewHolder;

public class TakeDataHolder extends RecyclerDataHolder<Object> {
    public TakeDataHolder(Object data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(createView(context, parent, R.layout.item_take_photo));
    }

    @Override
    public void onBindViewHolder(Context context, int position, RecyclerView.ViewHolder holder, Object data) {
        final RecyclerViewHolder recyclerHolder = (RecyclerViewHolder) holder;

        // The click listener is the only thing bound, so the data can be any object and is passed
        // on as it is, with -1 as state.
        recyclerHolder.itemView.setOnClickListener(v -> itemCallBack.onItemClick(position, data, -1));
    }

    @Override
    public int getType() {
        return 8;
    }
}

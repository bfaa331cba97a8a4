/*
 * Shows one keyword string in the item_keywords cell and reports a tap, with that string, to the
 * item callback.
 */
package com.privitor.doutu.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RecyclerViewHolder;

public class StringDataHolder extends RecyclerDataHolder<String> {
    public StringDataHolder(String data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        // The plain RecyclerViewHolder caches no child views, so the text view is looked up again
        // on each bind.
        return new RecyclerViewHolder(createView(context, parent, R.layout.item_keywords));
    }

    @Override
    public void onBindViewHolder(Context context, int position, RecyclerView.ViewHolder holder, String data) {
        final RecyclerViewHolder recyclerHolder = (RecyclerViewHolder) holder;

        TextView tv_keywords = recyclerHolder.itemView.findViewById(R.id.tv_keywords);
        tv_keywords.setText(data);

        recyclerHolder.itemView.setOnClickListener(v -> itemCallBack.onItemClick(position, data, -1));
    }

    @Override
    public int getType() {
        return 6;
    }
}

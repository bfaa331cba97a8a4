package com.thl.recycleviewutils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain view holder; rows that keep view fields subclass it.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}

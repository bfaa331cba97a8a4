/*
 * Each row's holder names its view type, builds view holders for that type and binds its own data.
 * The adapter keeps a private copy of the holder list, and each change method sends the matching
 * notify call.
 */
package com.thl.recycleviewutils.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.thl.recycleviewutils.RecyclerDataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of RecyclerDataHolders: each holder gives its row's view type, creates the
 * view holder for it and binds its own data.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    protected List<RecyclerDataHolder> dataHolders;

    public RecyclerAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public RecyclerAdapter(Context context, List<RecyclerDataHolder> dataHolders) {
        this.context = context;
        // The copy keeps later changes to the caller's list from reaching the adapter without a
        // notify.
        this.dataHolders = new ArrayList<>(dataHolders);
    }

    public void setDataHolders(List<RecyclerDataHolder> dataHolders) {
        this.dataHolders = new ArrayList<>(dataHolders);
        notifyDataSetChanged();
    }

    public void addDataHolders(List<RecyclerDataHolder> dataHolders) {
        // Example: 10 rows plus 5 new ones report an insert of 5 items starting at position 10.
        int start = this.dataHolders.size();
        this.dataHolders.addAll(dataHolders);
        notifyItemRangeInserted(start, dataHolders.size());
    }

    public void clearDataHolder() {
        dataHolders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataHolders.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataHolders.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The first holder of the asked type builds the view holder; RecyclerView then reuses it
        // for any row of that type, so all holders of one type must build compatible view holders.
        for (RecyclerDataHolder holder : dataHolders) {
            if (holder.getType() == viewType) {
                return holder.onCreateViewHolder(context, parent, viewType);
            }
        }
        throw new IllegalStateException("No data holder of view type " + viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        RecyclerDataHolder holder = dataHolders.get(position);
        // Each row binds its own holder's data into whatever view holder RecyclerView hands over.
        holder.onBindViewHolder(context, position, viewHolder, holder.getData());
    }
}

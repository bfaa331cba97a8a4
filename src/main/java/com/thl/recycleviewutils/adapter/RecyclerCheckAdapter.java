package com.thl.recycleviewutils.adapter;

import android.content.Context;

import com.thl.recycleviewutils.RecyclerDataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-select adapter: a clicked row toggles its holder state between 0 and 1, and the selected
 * rows are kept in the order they were ticked.
 */
public class RecyclerCheckAdapter extends RecyclerAdapter {

    private final List<RecyclerDataHolder> checkedHolders = new ArrayList<>();

    public RecyclerCheckAdapter(Context context) {
        super(context);
    }

    public void clickPosition(int position) {
        RecyclerDataHolder holder = dataHolders.get(position);
        if (holder.getHolderState() == 1) {
            holder.setHolderState(0);
            checkedHolders.remove(holder);
        } else {
            holder.setHolderState(1);
            checkedHolders.add(holder);
        }
        notifyItemChanged(position);
    }

    /**
     * A new list of the selected rows' data, in the order they were ticked.
     */
    public List<String> getSelectData() {
        List<String> selected = new ArrayList<>();
        for (RecyclerDataHolder holder : checkedHolders) {
            selected.add((String) holder.getData());
        }
        return selected;
    }

    public void clearAll() {
        for (RecyclerDataHolder holder : checkedHolders) {
            holder.setHolderState(0);
        }
        checkedHolders.clear();
        notifyDataSetChanged();
    }
}

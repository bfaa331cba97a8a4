package com.thl.recycleviewutils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of a RecyclerAdapter: it holds the row's data, creates the row's view holder for its
 * view type and binds the data into it. The holder state is 1 while the row is selected.
 */
public abstract class RecyclerDataHolder<T> {

    private final T mData;
    private int mHolderState;
    /**
     * Raw, so a holder of one data type can report through a callback typed for a subclass.
     */
    protected RecycleItemCallBack itemCallBack;

    public RecyclerDataHolder(T data) {
        mData = data;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(Context context, int position, RecyclerView.ViewHolder holder, T data);

    /**
     * The adapter's view type for this row.
     */
    public abstract int getType();

    /**
     * Inflates layoutId with the parent's layout params, not attached to it.
     */
    protected View createView(Context context, ViewGroup parent, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public void setItemCallBack(RecycleItemCallBack itemCallBack) {
        this.itemCallBack = itemCallBack;
    }

    public int getHolderState() {
        return mHolderState;
    }

    public void setHolderState(int holderState) {
        mHolderState = holderState;
    }

    public T getData() {
        return mData;
    }
}

package com.thl.recycleviewutils;

/**
 * What a row reports: a tap, and optionally its checked state.
 */
public abstract class RecycleItemCallBack<T> {

    public abstract void onItemClick(int position, T data, int state);

    public void onItemCheck(int position, T data, boolean checked) {
    }
}

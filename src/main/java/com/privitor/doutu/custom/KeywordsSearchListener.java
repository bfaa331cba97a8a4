package com.privitor.doutu.custom;

import com.thl.recycleviewutils.adapter.RecyclerAdapter;

/**
 * Fills a KeywordsSearchBar's keyword list and answers its menu control.
 */
public interface KeywordsSearchListener {

    /**
     * Called when the listener is set; fill the adapter now or later.
     */
    void showData(RecyclerAdapter adapter);

    /**
     * Called when the bar's menu control is tapped.
     */
    void onMenuClick(RecyclerAdapter adapter);
}

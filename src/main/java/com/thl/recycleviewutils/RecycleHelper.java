/*
 * Hooks itself to a SwipeRefreshLayout and turns its pulls into page requests. onRefresh and
 * onLoadMore ask the listener for a page; the screen reports back through setLastModel, setNoMore
 * and refreshComplete, which stops both spinners. pageIndex, lastModel and noMore are the paging
 * state.
 */
package com.thl.recycleviewutils;

import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayout;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayoutDirection;

/**
 * Pages a list for a RefreshLoadListener: a refresh asks for page 1, each pull-up asks for the
 * next page after the last model, until setNoMore(true).
 */
public class RecycleHelper<T> implements SwipeRefreshLayout.OnRefreshLoadListener {

    /**
     * Passed unchanged as the page size of every request.
     */
    public int mPageSize = 20;

    private final RefreshLoadListener<T> listener;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private int pageIndex = 1;
    private T lastModel;
    private boolean noMore;

    public RecycleHelper(RefreshLoadListener<T> listener, SwipeRefreshLayout swipeRefreshLayout,
                         SwipeRefreshLayoutDirection direction) {
        this.listener = listener;
        this.swipeRefreshLayout = swipeRefreshLayout;
        swipeRefreshLayout.setDirection(direction);
        swipeRefreshLayout.setOnRefreshLoadListener(this);
    }

    /**
     * Starts over from page 1 with the refresh spinner showing.
     */
    public void onRefreshTop() {
        pageIndex = 1;
        lastModel = null;
        noMore = false;
        swipeRefreshLayout.setRefreshing(true);
        // Page 1 always has no last model.
        listener.onLoadMoreData(null, pageIndex, mPageSize);
    }

    @Override
    public void onRefresh() {
        onRefreshTop();
    }

    @Override
    public void onLoadMore() {
        // With no more pages the load spinner stops at once and pageIndex stays as it is.
        if (noMore) {
            swipeRefreshLayout.setLoadingMore(false);
            listener.noMoreData();
        } else {
            // The index grows before the request: after a refresh at 1, the first pull-up asks for
            // page 2.
            pageIndex++;
            listener.onLoadMoreData(lastModel, pageIndex, mPageSize);
        }
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public void setLastModel(T lastModel) {
        this.lastModel = lastModel;
    }

    public void refreshComplete() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setLoadingMore(false);
    }
}

package com.thl.recycleviewutils;

import java.util.List;

/**
 * The screen side of a RecycleHelper. Page index 1 is the first page (a refresh).
 */
public interface RefreshLoadListener<T> {

    void onLoadMoreData(T lastModel, int pageIndex, int pageSize);

    void showData(List<T> list, int pageIndex, int pageSize);

    void noMoreData();
}

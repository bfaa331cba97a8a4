package com.thl.recycleviewutils.swipeRefresh;

/**
 * Which gestures a SwipeRefreshLayout answers: pull down to refresh, pull up to load more, or both.
 */
public enum SwipeRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}

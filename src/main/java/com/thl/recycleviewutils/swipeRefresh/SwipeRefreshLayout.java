package com.thl.recycleviewutils.swipeRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps one RecyclerView: pull down to refresh (the androidx spinner at the top), pull up at the
 * end of the list to load more (a small spinner at the bottom while loading).
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    public interface OnRefreshLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private final ProgressBar loadMoreView;
    private final int touchSlop;
    private RecyclerView recyclerView;
    private OnRefreshLoadListener listener;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    /** Set once a load-more fired during the current touch, so the same gesture fires once. */
    private boolean loadMoreFired;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadMoreView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        loadMoreView.setVisibility(GONE);
        super.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onRefresh();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated list is the pull target; the spinner comes after it so it is not taken
        // for the target.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                recyclerView = (RecyclerView) getChildAt(i);
            }
        }
        addView(loadMoreView, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setDirection(SwipeRefreshLayoutDirection direction) {
        setEnabled(direction != SwipeRefreshLayoutDirection.BOTTOM);
        loadMoreEnabled = direction != SwipeRefreshLayoutDirection.TOP;
    }

    public void setOnRefreshLoadListener(OnRefreshLoadListener listener) {
        this.listener = listener;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        loadMoreView.setVisibility(loadingMore ? VISIBLE : GONE);
    }

    /**
     * A list too short to scroll gives no scroll events, so an upward drag released at the end of
     * the list also loads more.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            loadMoreFired = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !loadMoreFired
                && downY - ev.getY() > touchSlop && !recyclerView.canScrollVertically(1)) {
            loadMore();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void loadMore() {
        if (!loadMoreEnabled || loadingMore || isRefreshing() || listener == null) {
            return;
        }
        loadMoreFired = true;
        setLoadingMore(true);
        listener.onLoadMore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(loadMoreView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = loadMoreView.getMeasuredWidth();
        int viewLeft = (getWidth() - width) / 2;
        int viewBottom = getHeight() - getPaddingBottom();
        loadMoreView.layout(viewLeft, viewBottom - loadMoreView.getMeasuredHeight(), viewLeft + width, viewBottom);
    }
}

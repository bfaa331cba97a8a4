/*
 * Shows a paged chat message list fetched from the server through HttpMethodUtils.getChatMessage.
 * mCurrentPage is the shared cursor: pull-to-refresh resets it to 1, load-more adds one, and a
 * failed request above page 1 rolls it back. Each response is parsed with Gson. Page 1 replaces
 * the adapter's data, while later pages are appended, and a page shorter than pageSize ends
 * loading. initListView relies on the views that initializeView finds.
 */
package com.privitor.doutu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.privitor.doutu.R;
import com.privitor.doutu.adapter.ChatMessageListAdapter;
import com.privitor.doutu.bean.ChatMessageBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.base.BaseModel;
import com.thl.doutuframe.utils.HttpMethodUtils;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;

public class ChatMessageListActivity extends BaseAppActivity {
    private static final String TAG = "ChatMessageListActivity";
    private Context mContext;
    RecyclerView mRecyclerview;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ChatMessageListAdapter adapter;
    private List<ChatMessageBean> lists;
    /**
     * One-based page sent with each request; it is changed before the call goes out and undone on
     * error for pages above 1.
     */
    private int mCurrentPage = 1;
    /**
     * Items asked for per page, also the size below which a returned page counts as the last.
     */
    private int pageSize = 20;

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        mContext = this;

        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mRecyclerview = findViewById(R.id.recyclerview);
        //返回
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
    }

    @Override
    public void initData() {
        super.initData();
        initListView();
        requestList();
    }

    private void initListView() {
        lists = new ArrayList<>();
        adapter = new ChatMessageListAdapter(mContext, R.layout.activity_chatmessage_item, lists);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.setFocusable(false);
        mRecyclerview.setAdapter(adapter);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "=======下拉刷新");
                // Load-more is off during a refresh so onLoadMore cannot raise mCurrentPage while
                // page 1 is loading; the response or the error handler turns it back on.
                adapter.getLoadMoreModule().setEnableLoadMore(false);
                mCurrentPage = 1;
                requestList();
            }
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "=======加载更多");
                // Stops the pull spinner so only the load-more footer shows while the next page
                // loads.
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.getLoadMoreModule().setEnableLoadMore(true);
                mCurrentPage += 1;
                requestList();
            }
        });
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        // With this off, the adapter's load-more module does not trigger while the list does not
        // fill the screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void requestList() {
        HttpMethodUtils.getChatMessage(mContext, mCurrentPage, pageSize, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "postAdvice:onError:" + e.getMessage());
                // Network errors are logged and shown as a toast. The spinner stops; a failed
                // later page is asked for again on retry, and a failed refresh turns load-more back on.
                Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                mSwipeRefreshLayout.setRefreshing(false);
                // Example: page 3 fails, so mCurrentPage drops to 2 and the next load-more asks
                // for 3 again.
                if (mCurrentPage > 1) {
                    mCurrentPage -= 1;
                    adapter.getLoadMoreModule().loadMoreFail();
                } else {
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, "postAdvice:onResponse:" + response);
                // The TypeToken makes Gson build the data as a List of ChatMessageBean; the
                // variable is a raw BaseModel, hence the casts below.
                BaseModel baseModel = new Gson().fromJson(response, new TypeToken<BaseModel<List<ChatMessageBean>>>() {
                }.getType());
                // A response that is not a success or carries no data changes nothing on screen.
                if (baseModel.isSuccess() && baseModel.getData() != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    if (mCurrentPage == 1) {
                        // For page 1 the server's list becomes the adapter's backing list. Later
                        // pages are appended to that same list through the adapter.
                        lists = (List<ChatMessageBean>) baseModel.getData();
                        adapter.setNewData(lists);
                    } else {
                        adapter.addData((Collection<ChatMessageBean>) baseModel.getData());
                        // A short page is the last one.
                        if (((List) baseModel.getData()).size() < pageSize) {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            // With pageSize 20, a page of 20 items keeps the footer ready for
                            // another load; 12 items would have ended it above.
                            adapter.getLoadMoreModule().loadMoreComplete();//加载更多完成
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_chatmessage_list;
    }
}

/*
 * Lists the items of one emoji package in a four-column grid with pull-to-refresh and paging.
 * openActivity starts the screen only for a non-null EmojiBean, passed as a serializable extra
 * that initParams reads back. initializeView builds the grid and a RecycleHelper with this
 * activity as its listener and a page size of 30, and initData titles the screen and starts the
 * first load. onLoadMoreData queries EmojiUtil by package id and passes the result to showData,
 * which renders it and reports an empty page or the last item back to the helper.
 */
package com.privitor.doutu.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.holder.EmojiDataHolder;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiPackageBean;
import com.thl.doutuframe.utils.EmojiUtil;
import com.thl.recycleviewutils.RecycleHelper;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RefreshLoadListener;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayout;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情套图
 */
public class EmojiPackageActivity extends BaseAppActivity implements RefreshLoadListener<EmojiPackageBean> {
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    RecycleHelper helper;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout ll_no_content;
    /**
     * Package being shown; initData and onLoadMoreData dereference it, so the screen depends on
     * the extra being present.
     */
    EmojiBean emojiBean;

    public static void openActivity(Context context, EmojiBean emojiBean) {
        if (emojiBean != null) {
            Intent intent = new Intent(context, EmojiPackageActivity.class);
            intent.putExtra("key_common", emojiBean);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initParams(Intent intent) {
        // Reads the bean that openActivity stored under "key_common".
        emojiBean = (EmojiBean) intent.getSerializableExtra("key_common");
    }

    @Override
    public void initializeView() {
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        ll_no_content = findViewById(R.id.ll_no_content);
        // Four items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new RecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
        helper = new RecycleHelper<>(this, swipeRefreshLayout, SwipeRefreshLayoutDirection.BOTH);
        // Handed back as pageSize in onLoadMoreData and showData.
        helper.mPageSize = 30;
    }

    @Override
    public void initData() {
        initPubTitleBar(emojiBean.getF_Title());
        // Starts loading from the top.
        helper.onRefreshTop();
    }

    @Override
    public void onLoadMoreData(EmojiPackageBean bean, int pageIndex, int pageSize) {
        // Package items come back synchronously and go straight to showData with the same page
        // index and size.
        showData(EmojiUtil.searchEmojiPackageBean(true, emojiBean.getF_Id(), bean, pageSize), pageIndex, pageSize);
    }

    @Override
    public void noMoreData() {
        // Shown when the helper reports there is nothing more to load.
        showToast("已经加载完了", Toast.LENGTH_SHORT);
    }

    /**
     * pageIndex 1 replaces the list and toggles the no-content view. Any other value appends to
     * what is shown.
     */
    @Override
    public void showData(List<EmojiPackageBean> list, int pageIndex, int pageSize) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        for (EmojiPackageBean bean : list) {
            // Each item gets its own holder, with a click callback that hands the tapped bean to
            // EmojiUtil.dealEmoji.
            RecyclerDataHolder<EmojiBean> dataHolder = new EmojiDataHolder(bean);
            dataHolder.setItemCallBack(new RecycleItemCallBack<EmojiPackageBean>() {
                @Override
                public void onItemClick(int position, EmojiPackageBean data, int viewId) {
                    EmojiUtil.dealEmoji(EmojiPackageActivity.this, data);
                }
            });
            dataHolders.add(dataHolder);
        }
        // An empty page flags that there is no more data, whether it is the first page or a later
        // one. Otherwise the last item is kept for the next request.
        if (list.isEmpty()) {
            helper.setNoMore(true);
        } else {
            helper.setLastModel(list.get(list.size() - 1));
        }
        // The no-content view is only changed on the first page, so an empty later page keeps the
        // items already shown.
        if (pageIndex == 1) {
            if (list.isEmpty()) {
                ll_no_content.setVisibility(View.VISIBLE);
            } else {
                ll_no_content.setVisibility(View.GONE);
            }
            adapter.setDataHolders(dataHolders);
        } else {
            adapter.addDataHolders(dataHolders);
        }
        // Runs for every page, empty or not, so the refresh state is ended on each load.
        helper.refreshComplete();
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_list;
    }
}

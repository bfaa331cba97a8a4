/*
 * Lists the emojis stored as EmojiCollectBean rows in a three-column grid, 30 per page.
 * RecycleHelper pages the list by calling onLoadMoreData, and the results come back through
 * showData. Tapping an item opens it with EmojiUtil, the checkbox asks before removing the item
 * from the collection, and the title menu deletes every saved row. An empty first page shows the
 * empty view, which has a button back to HomeActivity.
 */
package com.privitor.doutu.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.holder.EmojiDataHolder;
import com.privitor.doutu.ui.HomeActivity;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.doutuframe.bean.EmojiCollectBean;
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

import org.litepal.LitePal;

public class CollectionFragment extends BaseAppFragment implements RefreshLoadListener<EmojiCollectBean> {
    RecycleHelper helper;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    LinearLayout ll_no_content;
    Button bt_back_home;
    RecyclerAdapter adapter;

    @Override
    public void initializeView() {
        initPubTitleBar("我的收藏", true);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        ll_no_content = (LinearLayout) rootView.findViewById(R.id.ll_no_content);
        bt_back_home = (Button) rootView.findViewById(R.id.bt_back_home);
        bt_back_home.setOnClickListener(this);
        bt_back_home.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new RecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // BOTH enables pull-to-refresh at the top and loading more at the bottom.
        helper = new RecycleHelper(this, swipeRefreshLayout, SwipeRefreshLayoutDirection.BOTH);
        helper.mPageSize = 30;
    }

    @Override
    public void onClick(View v) {
        // Deleting all rows and then reloading from the top leaves an empty first page, which
        // shows the empty view.
        if (v.getId() == R.id.pub_title_menu) {
            LitePal.deleteAll(EmojiCollectBean.class);
            initData();
        } else {
            // Any other click, such as the back-home button, opens HomeActivity.
            Intent intent = new Intent(getContext(), HomeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void initData() {
        helper.onRefreshTop();
    }

    @Override
    public void onLoadMoreData(EmojiCollectBean data, int pageIndex, int pageSize) {
        showData(EmojiUtil.searchCollect(data, pageSize), pageIndex, pageSize);
    }

    @Override
    public void noMoreData() {
        showToast("已经加载完了", Toast.LENGTH_SHORT);
    }

    @Override
    public void showData(List<EmojiCollectBean> list, int pageIndex, int pageSize) {
        List<RecyclerDataHolder> holderList = new ArrayList<>();
        for (EmojiCollectBean emojiBean : list) {
            EmojiDataHolder emojiDataHolder = new EmojiDataHolder(emojiBean);
            emojiDataHolder.setItemCallBack(new RecycleItemCallBack<EmojiCollectBean>() {
                @Override
                public void onItemClick(int position, EmojiCollectBean emojiCollectBean, int v_id) {
                    EmojiUtil.dealEmoji((BaseAppActivity) getActivity(), emojiCollectBean);
                }

                @Override
                public void onItemCheck(int position, EmojiCollectBean emojiCollectBean, boolean isChecked) {
                    // The row is deleted only after the user confirms in the dialog; the list is
                    // then reloaded from the top so positions match the database.
                    EmojiUtil.removeLike(getActivity(), (dialog, which) -> {
                        emojiCollectBean.delete();
                        helper.onRefreshTop();
                    });
                }
            });
            holderList.add(emojiDataHolder);
        }
        // Page 1 replaces the adapter contents and sets the empty view; later pages are appended,
        // so the empty view keeps the state page 1 gave it.
        if (pageIndex == 1) {
            if (list.isEmpty()) {
                ll_no_content.setVisibility(View.VISIBLE);
            }else {
                ll_no_content.setVisibility(View.GONE);
            }
            adapter.setDataHolders(holderList);
        } else {
            adapter.addDataHolders(holderList);
        }
        // Only an empty page stops further loading. A short, non-empty page still allows another
        // load, after the last item kept here.
        if (list.isEmpty()) {
            helper.setNoMore(true);
        } else {
            helper.setLastModel(list.get(list.size() - 1));
        }
        // refreshComplete ends the refresh or load-more indicator after either branch.
        helper.refreshComplete();
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_list;
    }
}

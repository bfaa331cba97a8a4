/*
 * Shows one paged list of emoji items for the type passed in through newInstance, with loading
 * driven by a RecycleHelper set for both swipe directions. initializeView reads the arguments and
 * sets up the list and the helper, and initData starts the first refresh. The helper then calls
 * onLoadMoreData, which requests a page through HttpMethodUtils.searchEmoji with this fragment as
 * listener, and the result arrives in showData. showData wraps each bean in a holder, updates the
 * helper's end-of-data flag or last item, and either replaces or appends the list.
 */
package com.privitor.doutu.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.holder.EmojiDataHolder;
import com.privitor.doutu.holder.EmojiPackageDataHolder;
import com.privitor.doutu.ui.EmojiPackageActivity;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.utils.EmojiUtil;
import com.thl.doutuframe.utils.HttpMethodUtils;
import com.thl.recycleviewutils.RecycleHelper;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RefreshLoadListener;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayout;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class EmojiFragment extends BaseAppFragment implements RefreshLoadListener<EmojiBean> {

    /**
     * Read from the key_type argument; it defaults to 0 when the bundle lacks the key, and stays 0
     * if there are no arguments at all.
     */
    int type;
    String title;
    RecycleHelper helper;
    RecyclerAdapter adapter;

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;

    LinearLayout ll_no_content;
    TextView tv_no_content;

    @Override
    public void initializeView() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        ll_no_content = (LinearLayout) rootView.findViewById(R.id.ll_no_content);
        tv_no_content = (TextView) rootView.findViewById(R.id.tv_no_content);
        if(getArguments()!=null){
            type = getArguments().getInt("key_type",0);
            title = getArguments().getString("key_common");
        }
        tv_no_content.setText("暂无"+title+",去别处看看");
        // Type 2 gets a one-column list and any other type gets a three-column grid, so among
        // DoutuFragment's tabs only the third one is a list.
        if(type==2){
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }else{
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        adapter = new RecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // BOTH, unlike the TOP used on the home screen, enables pulling from both edges of the
        // list.
        helper = new RecycleHelper<EmojiBean>(this,swipeRefreshLayout,SwipeRefreshLayoutDirection.BOTH);
        helper.mPageSize = 32;
    }

    public static EmojiFragment newInstance(int type,String title) {
        EmojiFragment fragment = new EmojiFragment();
        Bundle args = new Bundle();
        args.putInt("key_type", type);
        args.putString("key_common", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        helper.onRefreshTop();
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_list;
    }

    @Override
    public void onLoadMoreData(EmojiBean data, int currentPageIndex, int pageSize) {
        // Passes the type, page position, page size and the helper's data item on to the request,
        // and the response comes back through this fragment's showData.
        HttpMethodUtils.searchEmoji(getContext(), type, currentPageIndex, pageSize, data, this);
    }

    @Override
    public void noMoreData() {
        showToast("已经加载完了",Toast.LENGTH_SHORT);
    }

    @Override
    public void showData(List<EmojiBean> datas, int currentPageIndex, int pageSize) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        for(EmojiBean bean:datas){
            RecyclerDataHolder<EmojiBean> dataHolder = null;
            // Beans with F_Type 2 get a different holder, and the click callback below checks the
            // same field to choose what to open.
            if(bean.getF_Type()==2){
                //套图
                dataHolder = new EmojiPackageDataHolder(bean);
            }else{
                dataHolder = new EmojiDataHolder(bean);
            }
            dataHolder.setItemCallBack(new RecycleItemCallBack<EmojiBean>() {
                @Override
                public void onItemClick(int index, EmojiBean data, int state) {
                    if(data.getF_Type()==2){
                        //套图
                        EmojiPackageActivity.openActivity(getActivity(),data);
                    }else if(data.getF_Type()==0){
                        //表情
                        EmojiUtil.dealEmoji((BaseAppActivity)getActivity(),data);
                    }else{
                        EmojiUtil.dealEmoji((BaseAppActivity)getActivity(),data);
                    }
                }
            });
            dataHolders.add(dataHolder);
        }
        // An empty page marks the end so the helper stops asking for more; otherwise the page's
        // last bean is handed to the helper.
        if(datas.isEmpty()){
            helper.setNoMore(true);
        }else{
            helper.setLastModel(datas.get(datas.size() - 1));
        }
        // Page 1 means a refresh, so the list is replaced and the empty-state view is shown only
        // when that first page has nothing. Later pages append to the list and leave the
        // empty-state view alone.
        if(currentPageIndex==1){
            //刷新了，列表内容为空了，需要提示暂无
            //否则隐藏
            if(datas.isEmpty()){
                ll_no_content.setVisibility(View.VISIBLE);
            }else{
                ll_no_content.setVisibility(View.GONE);
            }
            adapter.setDataHolders(dataHolders);
        }else{
            adapter.addDataHolders(dataHolders);
        }
        // Ends the refresh or load-more state only after the list has changed.
        helper.refreshComplete();
    }
}

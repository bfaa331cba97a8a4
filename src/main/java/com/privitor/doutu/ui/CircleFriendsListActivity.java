/*
 * Builds a feed of short posts by sending pageSize separate requests to one text endpoint and
 * pairing the first text of each answer with a randomly picked local picture. initializeView
 * creates the backing list. initData then makes the adapter, adds the header and starts the
 * requests, in that order because the header is added to the adapter. Posts appear in the order
 * the answers arrive. Requests that fail or return no entries add nothing, so the feed may hold
 * fewer than pageSize posts.
 */
package com.privitor.doutu.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.adapter.CircleFriendsListAdapter;
import com.privitor.doutu.bean.BaseCircleFriendModel;
import com.privitor.doutu.bean.CircleFriendBean;
import com.privitor.doutu.bean.CircleFriendModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.utils.HttpMethodUtils;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

/**
 * @function 朋友圈
 */
public class CircleFriendsListActivity extends BaseAppActivity {

    private static final String TAG = "CircleFriendsList";
    private Context mContext;
    private CircleFriendsListAdapter adapter;
    private List<CircleFriendBean> lists;
    RecyclerView mRecyclerview;

    /**
     * Endpoint posted to once per feed item; each answer supplies one text.
     */
    private String url = "http://api.tianapi.com/txapi/pyqwenan/index?key=YOUR_TIANAPI_KEY";


    /**
     * Holds 50 picture resources; the random index in requestList runs from startRandom to
     * endRandom, which must stay inside these bounds.
     */
    private int[] picList = {R.mipmap.photo_im_01, R.mipmap.photo_im_02, R.mipmap.photo_im_03, R.mipmap.photo_im_04,
            R.mipmap.photo_im_05, R.mipmap.photo_im_06, R.mipmap.photo_im_07, R.mipmap.photo_im_08, R.mipmap.photo_im_09,
            R.mipmap.photo_im_10, R.mipmap.photo_im_11, R.mipmap.photo_im_12, R.mipmap.photo_im_13, R.mipmap.photo_im_14,
            R.mipmap.photo_im_15, R.mipmap.photo_im_16, R.mipmap.photo_im_17, R.mipmap.photo_im_18, R.mipmap.photo_im_19,
            R.mipmap.photo_im_20, R.mipmap.photo_im_21, R.mipmap.photo_im_22, R.mipmap.photo_im_23, R.mipmap.photo_im_24,
            R.mipmap.photo_im_25, R.mipmap.photo_im_26, R.mipmap.photo_im_27, R.mipmap.photo_im_28, R.mipmap.photo_im_29,
            R.mipmap.photo_im_30, R.mipmap.photo_im_31, R.mipmap.photo_im_32, R.mipmap.photo_im_33, R.mipmap.photo_im_34,
            R.mipmap.photo_im_35, R.mipmap.photo_im_36, R.mipmap.photo_im_37, R.mipmap.photo_im_38, R.mipmap.photo_im_39,
            R.mipmap.photo_im_40, R.mipmap.photo_im_41, R.mipmap.photo_im_42, R.mipmap.photo_im_43, R.mipmap.photo_im_44,
            R.mipmap.photo_im_45, R.mipmap.photo_im_46, R.mipmap.photo_im_47, R.mipmap.photo_im_48, R.mipmap.photo_im_49,
            R.mipmap.photo_im_50
    };

    /**
     * Here it counts requests sent, not a page size: 20 requests give at most 20 posts.
     */
    private int pageSize = 20;

    private int startRandom = 0;//随机数
    /**
     * Inclusive upper bound; 49 is the last index of picList.
     */
    private int endRandom = 49;//随机数

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        mContext = this;

        mRecyclerview = findViewById(R.id.recyclerview);

        lists = new ArrayList<>();
    }

    @Override
    public void initData() {
        super.initData();
        initListView();
        addHeadView();
        requestList();
    }

    private void initListView() {
        adapter = new CircleFriendsListAdapter(mContext, R.layout.activity_circlefriends_item, lists);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.setAdapter(adapter);
    }

    private void requestList() {
        // Each pass starts an independent asynchronous request; none waits for another.
        for (int i = 0; i < pageSize; i++) {
            HttpMethodUtils.doPostAsyn(url, new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    Log.e(TAG, "朋友圈文案：" + response);
                    BaseCircleFriendModel baseModel = new Gson().fromJson(response, new TypeToken<BaseCircleFriendModel<List<CircleFriendModel>>>() {
                    }.getType());
                    // Only the first entry of the returned data is used. An answer without
                    // entries adds nothing, like a failed request.
                    List data = (List) baseModel.getData();
                    if (data == null || data.isEmpty()) {
                        return;
                    }
                    CircleFriendModel circleFriendModel = (CircleFriendModel) data.get(0);

                    Random rand = new Random();//生成随机数
                    // nextInt(49 - 0 + 1) yields 0 to 49, and adding startRandom 0 keeps that
                    // range, so every picList index can be chosen.
                    int random = rand.nextInt(endRandom - startRandom + 1) + startRandom;
                    Log.e(TAG, "随机数：" + random);

                    int pic = picList[random];
                    List<CircleFriendBean> list = new ArrayList<>();
                    list.add(new CircleFriendBean(pic, circleFriendModel.getContent()));
                    // Each answer is added as its own one-item list, so the adapter grows by one
                    // post per answer.
                    adapter.addData(list);
                }

                // Errors are ignored, so a failed request just leaves one post fewer.
                @Override
                public void onError(Call call, Exception e, int id) {

                }
            });
        }
    }

    private void addHeadView() {
        // Inflated without a parent, so the root's XML layout params are dropped; the ones set
        // below replace them.
        View headView = getLayoutInflater().inflate(R.layout.activity_circlefriends_head, null);
        // 头部布局宽度铺满，高度自适应
        DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT,
                DrawerLayout.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(lp);
        //返回
        headView.findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        // The header sits above the posts and needs the adapter created in initListView.
        adapter.addHeaderView(headView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_circlefriends_list;
    }
}

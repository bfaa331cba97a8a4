package com.privitor.doutu.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.privitor.doutu.R;
import com.privitor.doutu.bean.CircleFriendBean;

import java.util.List;

/**
 * Circle-of-friends rows: a picture and its copywriting text.
 */
public class CircleFriendsListAdapter extends BaseQuickAdapter<CircleFriendBean, BaseViewHolder> {

    public CircleFriendsListAdapter(Context context, int layoutResId, List<CircleFriendBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CircleFriendBean bean) {
        holder.setImageResource(R.id.iv_circle_pic, bean.getCirclePic())
                .setText(R.id.tv_circle_content, bean.getCircleContent());
    }
}

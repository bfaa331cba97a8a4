package com.privitor.doutu.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.privitor.doutu.R;
import com.privitor.doutu.bean.ChatMessageBean;

import java.util.List;

/**
 * Chat-message rows: the message's type and its two lines of text. Load more comes from
 * LoadMoreModule.
 */
public class ChatMessageListAdapter extends BaseQuickAdapter<ChatMessageBean, BaseViewHolder> implements LoadMoreModule {

    public ChatMessageListAdapter(Context context, int layoutResId, List<ChatMessageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ChatMessageBean bean) {
        holder.setText(R.id.tv_chat_type, bean.getF_Type1())
                .setText(R.id.tv_chat_content1, bean.getF_Content1())
                .setText(R.id.tv_chat_content2, bean.getF_Content2());
    }
}

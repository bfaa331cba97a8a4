/*
 * Shows an emoji package as a row: its title above a four-column grid of its pictures, each an
 * EmojiSingleDataHolder with its title hidden. A tap on a picture goes up to this row's own item
 * callback as a click on the package, with the row's position and bean. A tap on the row itself
 * opens EmojiPackageActivity for the package directly. The inner adapter and its query are rebuilt
 * on every bind.
 */
package com.privitor.doutu.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.ui.EmojiPackageActivity;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiPackageBean;
import com.thl.doutuframe.utils.EmojiUtil;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RecyclerViewHolder;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmojiPackageDataHolder extends RecyclerDataHolder<EmojiBean> {
    public EmojiPackageDataHolder(EmojiBean data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        return new EmojiViewHolder(createView(context, parent, R.layout.item_emoji_package));
    }

    @Override
    public void onBindViewHolder(Context context, final int position, RecyclerView.ViewHolder holder, final EmojiBean bean) {
        final EmojiViewHolder emojiHolder = (EmojiViewHolder) holder;
        emojiHolder.tv_name.setText(bean.getF_Title());

        emojiHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        RecyclerAdapter adapter = new RecyclerAdapter(context);
        emojiHolder.recyclerView.setAdapter(adapter);

        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        // Queries the package's pictures by its id with 4 as the last argument, the same count as
        // the grid's columns; if nothing comes back, the grid has no cells but the title still
        // shows.
        List<EmojiPackageBean> beans = EmojiUtil.searchEmojiPackageBean(false,bean.getF_Id(),null, 4);
        for (EmojiPackageBean emojiPackageBean: beans) {
            RecyclerDataHolder dataHolder;
                // false hides each picture's title.
                dataHolder = new EmojiSingleDataHolder(emojiPackageBean,false);
                dataHolder.setItemCallBack(new RecycleItemCallBack<EmojiPackageBean>() {
                    @Override
                    public void onItemClick(int picturePosition, EmojiPackageBean packageBean, int state) {
                        // The picture's own position and bean are dropped, and the parent's
                        // callback receives the package with -1 as state.
                        EmojiPackageDataHolder.this.itemCallBack.onItemClick(position,bean,-1);
                    }
                });
            dataHolders.add(dataHolder);
        }
        adapter.setDataHolders(dataHolders);

        // This skips itemCallBack, so row taps and picture taps reach different handlers.
        emojiHolder.itemView.setOnClickListener(v -> EmojiPackageActivity.openActivity(context, bean));
    }

    @Override
    public int getType() {
        return 2;
    }

    public static class EmojiViewHolder extends RecyclerViewHolder {

        public RecyclerView recyclerView;
        public TextView tv_name;

        public EmojiViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            recyclerView = itemView.findViewById(R.id.recycler_view);
        }
    }
}

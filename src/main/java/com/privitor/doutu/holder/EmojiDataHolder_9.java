/*
 * Builds a titled section that holds a three-column grid of emojis of one type, and a "more"
 * control that opens DoutuActivity for that type. The constructor stores the header icon, the
 * emoji type and the count to query. Each bind sets the header, makes a fresh adapter for the
 * inner grid and fills it from EmojiUtil.searchEmoji. Type 2 fills the grid with one picture per
 * emoji package, and every other type fills it with EmojiDataHolder cells whose taps go to
 * EmojiUtil.dealEmoji.
 */
package com.privitor.doutu.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.ui.DoutuActivity;
import com.privitor.doutu.ui.EmojiPackageActivity;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiPackageBean;
import com.thl.doutuframe.utils.EmojiUtil;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RecyclerViewHolder;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmojiDataHolder_9 extends RecyclerDataHolder<String> {
    /**
     * Picks both the query and the kind of inner cell, and is passed on to DoutuActivity by the
     * "more" control.
     */
    int emojiType = 0;
    /**
     * Count passed to searchEmoji; for type 2 a package with no picture is skipped, so the grid
     * can end up with fewer cells than the query returned.
     */
    int limit;
    /**
     * Resource id of the header icon, set again on each bind.
     */
    int drawableId;

    public EmojiDataHolder_9(int drawableId, String data, int emojiType, int limit) {
        super(data);
        this.emojiType = emojiType;
        this.limit = limit;
        this.drawableId = drawableId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        return new EmojiViewHolder(createView(context, parent, R.layout.item_emoji_8));
    }

    @Override
    public void onBindViewHolder(Context context, int position, RecyclerView.ViewHolder holder, String title) {
        final EmojiViewHolder emojiHolder = (EmojiViewHolder) holder;
        emojiHolder.tv_name.setText(title);

        emojiHolder.iv_title.setImageResource(drawableId);

        // A new layout manager and adapter are made on every bind, so a recycled section never
        // keeps the grid of the section it showed before.
        emojiHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        RecyclerAdapter adapter = new RecyclerAdapter(context);
        emojiHolder.recyclerView.setAdapter(adapter);

        emojiHolder.ll_more.setOnClickListener(v -> DoutuActivity.openActivity(context, emojiType));

        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        // The query runs again on every bind, with null as its second argument.
        List<EmojiBean> emojiBeans = EmojiUtil.searchEmoji(emojiType, null, limit);
        for (EmojiBean bean : emojiBeans) {
            RecyclerDataHolder dataHolder;
            // type 2 shows the first picture of each emoji package
            if (emojiType == 2) {
                // This asks for one picture of the package. A package that holds none is left out.
                List<EmojiPackageBean> beans = EmojiUtil.searchEmojiPackageBean(false, bean.getF_Id(), null, 1);
                if (beans.isEmpty()) {
                    continue;
                }
                EmojiPackageBean emojiPackageBean = beans.get(0);
                // true keeps the picture's title visible, while EmojiPackageDataHolder passes
                // false for its pictures.
                dataHolder = new EmojiSingleDataHolder(emojiPackageBean,true);
                dataHolder.setItemCallBack(new RecycleItemCallBack<EmojiPackageBean>() {
                    @Override
                    public void onItemClick(int position, EmojiPackageBean picture, int state) {
                        // Opens the package of the outer bean, not the clicked picture.
                        EmojiPackageActivity.openActivity(context, bean);
                    }
                });
            } else if (emojiType == 0) {
                dataHolder = new EmojiDataHolder(bean);
                dataHolder.setItemCallBack(new RecycleItemCallBack<EmojiBean>() {
                    @Override
                    public void onItemClick(int position, EmojiBean clickedBean, int state) {
                        // The cast needs the list to be bound with a BaseAppActivity as context;
                        // with any other context, a tap throws ClassCastException.
                        EmojiUtil.dealEmoji((BaseAppActivity) context, clickedBean);
                    }
                });
            } else {
                // Types other than 0 and 2 get the same cell and tap handling as type 0.
                dataHolder = new EmojiDataHolder(bean);
                dataHolder.setItemCallBack(new RecycleItemCallBack<EmojiBean>() {
                    @Override
                    public void onItemClick(int position, EmojiBean clickedBean, int state) {
                        EmojiUtil.dealEmoji((BaseAppActivity) context, clickedBean);
                    }
                });
            }

            dataHolders.add(dataHolder);
        }
        // The list is handed over only after the loop, so the inner grid is filled in one step.
        adapter.setDataHolders(dataHolders);
    }

    @Override
    public int getType() {
        return 1;
    }

    public static class EmojiViewHolder extends RecyclerViewHolder {

        public RecyclerView recyclerView;
        public TextView tv_name;
        public ImageView iv_title;
        public LinearLayout ll_more;

        public EmojiViewHolder(View itemView) {
            super(itemView);

            iv_title = itemView.findViewById(R.id.iv_title);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_more = itemView.findViewById(R.id.ll_more);
            recyclerView = itemView.findViewById(R.id.recycler_view);
        }
    }
}

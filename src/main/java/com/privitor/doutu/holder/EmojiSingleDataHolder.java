/*
 * Shows one picture of an emoji package in the item_emoji cell, which Glide loads with the same
 * square size, rounding and cache options as EmojiDataHolder. A flag given at construction decides
 * whether the picture's title shows: EmojiDataHolder_9 passes true and EmojiPackageDataHolder
 * passes false. Taps go to the item callback that the creating holder sets, and that callback
 * decides what a tap does.
 */
package com.privitor.doutu.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.privitor.doutu.R;
import com.privitor.doutu.util.GlideRoundTransform;
import com.thl.doutuframe.bean.EmojiPackageBean;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RecyclerViewHolder;

public class EmojiSingleDataHolder extends RecyclerDataHolder<EmojiPackageBean> {
    /**
     * Read on each bind: true makes the title VISIBLE, and false makes it GONE so it takes no
     * space in the cell.
     */
    boolean showtv_emoji_name;

    public EmojiSingleDataHolder(EmojiPackageBean data, boolean showtv_emoji_name) {
        super(data);
        this.showtv_emoji_name = showtv_emoji_name;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        return new EmojiViewHolder(createView(context, parent, R.layout.item_emoji));
    }

    @Override
    public void onBindViewHolder(Context context, int position, RecyclerView.ViewHolder holder, EmojiPackageBean bean) {
        final EmojiViewHolder emojiHolder = (EmojiViewHolder) holder;

        // Square target of x180 pixels on both sides, as in EmojiDataHolder, so both cell kinds
        // load images at the same size.
        int width = context.getResources().getDimensionPixelSize(R.dimen.x180);
        int height = context.getResources().getDimensionPixelSize(R.dimen.x180);

        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(width, height)
                .transform(new GlideRoundTransform(10, 0));

        Glide.with(emojiHolder.iv_emoji_pic)
                .load(bean.getF_ViewOutUrls())
                .apply(options)
                .into(emojiHolder.iv_emoji_pic);

        emojiHolder.tv_emoji_name.setVisibility(showtv_emoji_name?View.VISIBLE:View.GONE);
        // The title text is set in both cases, even when the view is GONE.
        emojiHolder.tv_emoji_name.setText(bean.getF_Title());
        // Passes this bind's position and the package picture, with -1 as state.
        emojiHolder.itemView.setOnClickListener(v -> itemCallBack.onItemClick(position, bean, -1));
    }

    @Override
    public int getType() {
        return 3;
    }

    public static class EmojiViewHolder extends RecyclerViewHolder {

        ImageView iv_emoji_pic;
        TextView tv_emoji_name;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            iv_emoji_pic = itemView.findViewById(R.id.iv_emoji_pic);
            tv_emoji_name = itemView.findViewById(R.id.tv_emoji_name);
        }
    }
}

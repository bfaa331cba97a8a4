/*
 * Shows one emoji as a grid cell: its title in a text view and its picture, which Glide loads from
 * the bean's view URL as a rounded square image. A tap reports the cell to the item callback
 * through onItemClick, and a long press reports it through onItemCheck with true, so whoever sets
 * the callback decides what each gesture does. The cell uses the same item_emoji layout and view
 * ids as EmojiSingleDataHolder.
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
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RecyclerViewHolder;

public class EmojiDataHolder extends RecyclerDataHolder<EmojiBean> {
    public EmojiDataHolder(EmojiBean data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        return new EmojiViewHolder(createView(context, parent, R.layout.item_emoji));
    }
    @Override
    public void onBindViewHolder(Context context, int position, RecyclerView.ViewHolder holder, EmojiBean bean) {
        final EmojiViewHolder emojiHolder = (EmojiViewHolder) holder;
        emojiHolder.tv_emoji_name.setText(bean.getF_Title());

        // Both sides come from the same dimension, so override makes Glide decode a square of x180
        // pixels rather than measure the view.
        int width = context.getResources().getDimensionPixelSize(R.dimen.x180);
        int height = context.getResources().getDimensionPixelSize(R.dimen.x180);

        RequestOptions options = new RequestOptions();
        // Disk caching is off, so a picture that is no longer in memory is fetched again when the
        // cell is rebound.
        options.centerCrop()
                .priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(width, height)
                .transform(new GlideRoundTransform(10, 0));
        // into() clears any earlier request on the same image view, so a recycled cell stops
        // loading the emoji it showed before.
        Glide.with(emojiHolder.iv_emoji_pic)
                .load(bean.getF_ViewOutUrls())
                .apply(options)
                .into(emojiHolder.iv_emoji_pic);

        // The listener keeps this bind's position and bean and passes -1 as the state.
        emojiHolder.itemView.setOnClickListener(v -> itemCallBack.onItemClick(position, bean,-1));

        // The long press is consumed, so no click follows onItemCheck.
        emojiHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemCallBack.onItemCheck(position,bean,true);
                return true;
            }
        });

    }

    @Override
    public int getType() {
        // Each holder in this package returns its own number, from 0 here up to 8 in
        // TakeDataHolder.
        return 0;
    }

    public static class EmojiViewHolder extends RecyclerViewHolder {

        public ImageView iv_emoji_pic;
        public TextView tv_emoji_name;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            tv_emoji_name =itemView.findViewById(R.id.tv_emoji_name);
            iv_emoji_pic = itemView.findViewById(R.id.iv_emoji_pic);
        }
    }
}

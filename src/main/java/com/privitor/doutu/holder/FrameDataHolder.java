/*
 * Shows one image, loaded by Glide from the given string, in a cell whose image view is made
 * square by setting its width equal to its laid-out height.
 */
package com.privitor.doutu.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privitor.doutu.R;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RecyclerViewHolder;

public class FrameDataHolder extends RecyclerDataHolder<String> {
    public FrameDataHolder(String data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        return new EmojiViewHolder(createView(context, parent, R.layout.item_frame));
    }

    @Override
    public void onBindViewHolder(final Context context, final int position, RecyclerView.ViewHolder holder, final String data) {
        final EmojiViewHolder emojiHolder = (EmojiViewHolder) holder;
        // The resize is posted so it runs after layout. Read any earlier, getHeight could still be
        // 0 and the image view would get no width. The load sits in the same runnable, so Glide
        // starts only after the final width is set.
        emojiHolder.iv_pic_show.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = emojiHolder.iv_pic_show.getLayoutParams();
                layoutParams.width = emojiHolder.iv_pic_show.getHeight();
                emojiHolder.iv_pic_show.setLayoutParams(layoutParams);
                Glide.with(context).load(data).into(emojiHolder.iv_pic_show);
            }
        });
    }

    @Override
    public int getType() {
        return 4;
    }

    public static class EmojiViewHolder extends RecyclerViewHolder {

        ImageView iv_pic_show;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            iv_pic_show = itemView.findViewById(R.id.iv_pic_show);
        }
    }
}

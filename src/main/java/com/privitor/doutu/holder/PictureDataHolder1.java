/*
 * Shows one image in the item_picture_choose cell, with an overlay view marking it as chosen when
 * the holder state is 1, and forwards taps to the item callback. Unlike PictureDataHolder, it does
 * not report the state through onItemCheck.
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

public class PictureDataHolder1 extends RecyclerDataHolder<String> {
    public PictureDataHolder1(String data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        return new EmojiViewHolder(createView(context, parent, R.layout.item_picture_choose));
    }

    @Override
    public void onBindViewHolder(Context context, final int position, RecyclerView.ViewHolder holder, final String data) {
        final EmojiViewHolder emojiHolder = (EmojiViewHolder) holder;

        // The overlay is set in both directions on every bind, so a recycled cell that was chosen
        // before loses the mark.
        if (getHolderState() == 1) {
            emojiHolder.v_choose.setVisibility(View.VISIBLE);
        } else {
            emojiHolder.v_choose.setVisibility(View.GONE);
        }

        Glide.with(context).load(data).into(emojiHolder.iv_pic_show);

        // The tap carries the image string and -1. The overlay follows the state only when the
        // cell is bound, so the state has to change and the cell be rebound for the mark to
        // update.
        emojiHolder.itemView.setOnClickListener(v -> itemCallBack.onItemClick(position, data, -1));
    }

    @Override
    public int getType() {
        return 7;
    }

    public static class EmojiViewHolder extends RecyclerViewHolder {

        ImageView iv_pic_show;
        View v_choose;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            iv_pic_show = itemView.findViewById(R.id.iv_pic_show);
            v_choose = itemView.findViewById(R.id.v_choose);
        }
    }
}

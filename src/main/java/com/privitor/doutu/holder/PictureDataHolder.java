/*
 * Shows one image from a string source with a selection mark driven by the holder state. On every
 * bind it reports that state to the item callback through onItemCheck, and it forwards taps
 * through onItemClick.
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

public class PictureDataHolder extends RecyclerDataHolder<String> {

    public PictureDataHolder(String data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        return new EmojiViewHolder(createView(context, parent, R.layout.item_picture));
    }

    @Override
    public void onBindViewHolder(Context context, int position, RecyclerView.ViewHolder holder, String data) {
        final EmojiViewHolder emojiHolder = (EmojiViewHolder) holder;

        Glide.with(context).load(data).into(emojiHolder.iv_pic_show);

        // State 1 means selected: the mark shows and onItemCheck gets true. Any other state hides
        // the mark and sends false. Because this runs on each bind, the callback hears the check
        // state again every time the cell is rebound.
        if (getHolderState() == 1) {
            itemCallBack.onItemCheck(position,data,true);
            emojiHolder.iv_selected.setVisibility(View.VISIBLE);
        } else {
            itemCallBack.onItemCheck(position,data,false);
            emojiHolder.iv_selected.setVisibility(View.GONE);
        }

        // A tap only reports the click; nothing here changes the holder state, so the mark changes
        // only on a later bind after the state has been changed.
        emojiHolder.itemView.setOnClickListener(v -> itemCallBack.onItemClick(position, data, -1));
    }

    @Override
    public int getType() {
        return 5;
    }

    public static class EmojiViewHolder extends RecyclerViewHolder {

        ImageView iv_pic_show;
        ImageView iv_selected;

        public EmojiViewHolder(View itemView) {
            super(itemView);

            iv_pic_show = itemView.findViewById(R.id.iv_pic_show);
            iv_selected = itemView.findViewById(R.id.iv_selected);
        }
    }

}

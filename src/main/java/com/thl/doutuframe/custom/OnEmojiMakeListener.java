package com.thl.doutuframe.custom;

import com.thl.doutuframe.bean.EmojiBean;

/**
 * Told when a make dialog has written the captioned emoji.
 */
public interface OnEmojiMakeListener {

    void onSuccess(EmojiBean bean);
}

package com.privitor.doutu.helper;

import android.widget.Toast;

import com.privitor.doutu.ui.MakeEmojiActivity;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.encodeutls.BitmapUtils;

import java.util.UUID;

/**
 * Takes a GIF made on the device to the caption screen (MakeEmojiActivity).
 */
public class EmojiHelper {

    /** Wraps the file in an unsaved template bean, as EmojiUtil.dealEmoji(activity, String) does. */
    public static void dealEmoji(BaseAppActivity activity, String filePath) {
        EmojiBean emojiBean = new EmojiBean();
        emojiBean.setF_Type(1);
        emojiBean.setF_Id(UUID.randomUUID().toString());
        emojiBean.setF_Title("自定义表情包");
        emojiBean.setLocalPath(filePath);
        emojiBean.setF_ViewOutUrls(filePath);
        emojiBean.setF_OutUrls(filePath);
        emojiBean.setF_EnabledMark(1);
        if (!BitmapUtils.isExist(filePath)) {
            activity.showToast("图片文件已丢失！", Toast.LENGTH_LONG);
            return;
        }
        // MakeEmojiActivity picks the GIF or the still path from this flag.
        emojiBean.setGif(BitmapUtils.isGif(filePath) ? 1 : 0);
        MakeEmojiActivity.openActivity(activity, emojiBean);
    }
}

package com.thl.doutuframe.bean;

/**
 * An emoji the user collected, in its own table; F_Id is the collected emoji's, F_ModifyDate the
 * time it was collected.
 */
public class EmojiCollectBean extends EmojiBean {

    public static EmojiCollectBean createFromParent(EmojiBean parent) {
        return parent.copyTo(new EmojiCollectBean());
    }
}

package com.thl.doutuframe.bean;

/**
 * An emoji the user made (localPath is the made file), in its own table; F_ModifyDate is the time
 * it was made.
 */
public class EmojiMakeBean extends EmojiBean {

    public static EmojiMakeBean createFromParent(EmojiBean parent) {
        return parent.copyTo(new EmojiMakeBean());
    }
}

package com.thl.doutuframe.bean;

/**
 * One picture of a package (type 2 EmojiBean), in its own table: floderId is the package's F_Id,
 * isShow 1 for the pictures the package shows in lists.
 */
public class EmojiPackageBean extends EmojiBean {

    private String floderId;
    private int isShow;

    public void setFloderId(String floderId) {
        this.floderId = floderId;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}

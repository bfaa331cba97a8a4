package com.privitor.doutu.bean;

/**
 * One entry of the copywriting API's newslist.
 */
public class CircleFriendModel {

    private String content;

    public String getContent() {
        return content;
    }
}

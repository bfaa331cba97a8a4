package com.thl.doutuframe.bean.vip;

/**
 * The logged-in user as the server returns it.
 */
public class UserModel {

    private String uid;
    private String avatar;
    private String nickname;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}

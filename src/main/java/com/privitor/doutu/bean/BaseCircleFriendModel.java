/*
 * Generic response wrapper holding a payload of type T, a numeric code and a message, where only
 * code 200 counts as success.
 */
package com.privitor.doutu.bean;

public class BaseCircleFriendModel<T> {
    private T newslist;
    private int code;
    private String msg;

    public boolean isSuccess() {

        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return newslist;
    }

    public void setData(T data) {
        newslist = data;
    }

    public String getInfo() {
        return msg;
    }

    public void setInfo(String info) {
        msg = info;
    }

}

package com.thl.doutuframe.bean.base;

/**
 * Wrapper of a content API response: code, msg and the payload in data.
 */
public class BaseModel<T> {
    private int code;
    private String msg;
    private T data;

    /**
     * Success means code is exactly 200.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

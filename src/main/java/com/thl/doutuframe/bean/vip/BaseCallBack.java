package com.thl.doutuframe.bean.vip;

/**
 * Result of an account API call, on the main thread: success with the parsed response, or failure
 * when the request or the parsing failed (nothing is done by default).
 */
public abstract class BaseCallBack<T> {

    public abstract void success(T t);

    public void failure(Exception e) {
    }
}

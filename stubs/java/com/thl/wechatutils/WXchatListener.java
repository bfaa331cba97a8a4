package com.thl.wechatutils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.thl.wechatutils.bean.WXUserInfo;

/**
 * Stand-in for the WeChat sign-in/share wrapper's callback: share gets the API to send with,
 * sign-in gets the user.
 */
public abstract class WXchatListener<T> {

    public void toShare(IWXAPI api) {
    }

    public void onSuccess(T result) {
    }

    public void onLoginSuccess(WXUserInfo userInfo) {
    }

    public abstract void onFailed(Exception exception);
}

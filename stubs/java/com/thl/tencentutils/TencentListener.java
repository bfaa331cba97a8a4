package com.thl.tencentutils;

/**
 * Stand-in for the QQ sign-in/share wrapper's callback.
 */
public abstract class TencentListener {

    public void onLoginSuccess(QQUserInfo userInfo, String openId) {
    }

    public void onSuccess(String result) {
    }

    public abstract void onFailed(Exception exception);
}

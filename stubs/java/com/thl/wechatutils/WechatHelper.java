package com.thl.wechatutils;

import android.app.FragmentManager;

import com.privitor.doutu.DouApplication;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.thl.wechatutils.bean.WXUserInfo;

/**
 * Stand-in for the WeChat sign-in/share wrapper. Sign-in answers with a local user: openid
 * "wx-" + the device id, nickname from the system property "doutu.wechat.nickname" (default
 * "微信用户"), no avatar. Share hands the listener a real IWXAPI of the WeChat SDK.
 */
public class WechatHelper {

    static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static void toWechatlogin(FragmentManager manager, WXchatListener listener) {
        listener.onLoginSuccess(new WXUserInfo("wx-" + DouApplication.getCustomDeviceID(),
                System.getProperty("doutu.wechat.nickname", "微信用户"), ""));
    }

    public static void toWechatShare(FragmentManager manager, WXchatListener<String> listener) {
        listener.toShare(WXAPIFactory.createWXAPI(DouApplication.getmContext(), APP_ID));
    }
}

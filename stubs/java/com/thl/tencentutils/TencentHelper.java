package com.thl.tencentutils;

import android.app.Activity;
import android.os.Bundle;

import com.privitor.doutu.DouApplication;
import com.thl.doutuframe.utils.ShareUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the QQ sign-in/share wrapper. Sign-in answers with a local user: openId
 * "qq-" + the device id, nickname from the system property "doutu.qq.nickname" (default
 * "QQ用户"), no avatar. Share sends the bundle's "imageLocalUrl" picture to QQ through the system
 * share sheet.
 */
public class TencentHelper {

    public static void toTencentlogin(Activity activity, TencentListener listener) {
        listener.onLoginSuccess(new QQUserInfo(System.getProperty("doutu.qq.nickname", "QQ用户"), ""),
                "qq-" + DouApplication.getCustomDeviceID());
    }

    public static void toTencentShare(Activity activity, Bundle bundle, TencentListener listener) {
        String path = bundle.getString("imageLocalUrl");
        if (path == null || !new File(path).exists()) {
            listener.onFailed(new FileNotFoundException(path));
            return;
        }
        ShareUtil.shareFileToQQ(activity, new File(path));
        listener.onSuccess("分享成功");
    }
}

package com.thl.tencentutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.blankj.utilcode.util.UriUtils;
import com.privitor.doutu.DouApplication;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the QQ sign-in/share wrapper. Sign-in answers with a local user: openId
 * "qq-" + the device id, nickname from the system property "doutu.qq.nickname" (default
 * "QQ用户"), no avatar. Share sends the bundle's "imageLocalUrl" picture through the system
 * share sheet.
 */
public class TencentHelper {

    public static void toTencentlogin(Activity activity, TencentListener listener) {
        listener.onLoginSuccess(new QQUserInfo(System.getProperty("doutu.qq.nickname", "QQ用户"), ""),
                "qq-" + DouApplication.getCustomDeviceID());
    }

    public static void toTencentShare(Activity activity, Bundle bundle, TencentListener listener) {
        String path = bundle.getString("imageLocalUrl");
        Uri uri = path == null ? null : UriUtils.file2Uri(new File(path));
        if (uri == null) {
            listener.onFailed(new FileNotFoundException(path));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, bundle.getString("appName")));
        listener.onSuccess("分享成功");
    }
}

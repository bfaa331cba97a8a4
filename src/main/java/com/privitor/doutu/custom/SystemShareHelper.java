package com.privitor.doutu.custom;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;

import com.thl.doutuframe.utils.ShareUtil;

/**
 * Shares a picture Uri with one app (ShareUtil's intent), falling back to the share sheet.
 */
public class SystemShareHelper {

    public enum Client {
        WeChat("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");

        private final String packageName, className;

        Client(String packageName, String className) {
            this.packageName = packageName;
            this.className = className;
        }

        public ComponentName getComponentName() {
            return new ComponentName(packageName, className);
        }
    }

    public static void shareFile(Activity activity, Uri uri, ComponentName component) {
        String type = activity.getContentResolver().getType(uri);
        ShareUtil.shareUri(activity, uri, type == null ? "image/*" : type, component);
    }
}

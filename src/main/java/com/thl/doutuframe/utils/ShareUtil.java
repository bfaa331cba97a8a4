package com.thl.doutuframe.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.UriUtils;
import com.thl.encodeutls.BitmapUtils;

import java.io.File;

/**
 * Sends a picture through the system share sheet, or straight to one app's share screen when it is
 * installed.
 */
public class ShareUtil {
    /**
     * These are activities inside other apps; naming one opens its share screen directly instead
     * of the chooser.
     */
    private static final ComponentName QQ = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    private static final ComponentName QZONE = new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
    private static final ComponentName WECHAT = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    private static final ComponentName WECHAT_MOMENTS = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");

    public static void shareFile(Activity activity, File file) {
        shareFile(activity, file, null);
    }

    public static void shareFileToQQ(Activity activity, File file) {
        shareFile(activity, file, QQ);
    }

    public static void shareFileQzone(Activity activity, File file) {
        shareFile(activity, file, QZONE);
    }

    public static void shareFileToWechat(Activity activity, File file) {
        shareFile(activity, file, WECHAT);
    }

    public static void shareFileToWechatZ(Activity activity, File file) {
        shareFile(activity, file, WECHAT_MOMENTS);
    }

    private static void shareFile(Activity activity, File file, ComponentName target) {
        // isGif, given the file's path, picks the MIME type.
        shareUri(activity, UriUtils.file2Uri(file), BitmapUtils.isGif(file.getPath()) ? "image/gif" : "image/*", target);
    }

    /** ACTION_SEND of uri to target, or to the chooser if target is null or not installed. */
    public static void shareUri(Activity activity, Uri uri, String type, ComponentName target) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the Uri without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (target != null) {
            try {
                // The copy keeps the component off the original intent, so the fallback chooser
                // below is not tied to the target.
                activity.startActivity(new Intent(intent).setComponent(target));
                return;
            } catch (ActivityNotFoundException | SecurityException e) {
                e.printStackTrace();
            }
        }
        // The grant flag is set on the chooser too, since the chooser is the intent actually
        // started.
        activity.startActivity(Intent.createChooser(intent, "分享到").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}

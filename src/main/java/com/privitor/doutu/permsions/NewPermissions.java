/*
 * Gets storage access before control returns through a TFInterface callback. On Android 11 and
 * later, isAllSdPermissions first checks all-files access. Without that access it only shows the
 * toastDialog prompt and does not call the callback. With that access, or on older versions,
 * getSdPermissions asks for read and write storage through RxPermissions. A grant calls
 * tfChoose(true), and a denial opens the guide dialog that points to the app's settings page, so
 * the callback is only invoked with true.
 */
package com.privitor.doutu.permsions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 申请权限
 *
 */
public class NewPermissions {

    /**
     * Hosts the dialogs and the RxPermissions request, and supplies the package name for both
     * settings intents.
     */
    private final Activity activity;

    public NewPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * 判断所有文件访问权限是否开启
     */
    public void isAllSdPermissions(TFInterface tfInterface) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //先判断手机上有没有所有文件的管理权限
            if (!Environment.isExternalStorageManager()) {
                //获取所有文件的管理权限
                toastDialog();
            } else {
                //有所有文件的管理权限后执行我们后面自己的逻辑
                getSdPermissions(tfInterface);
            }
        } else {
            getSdPermissions(tfInterface);
        }
    }

    /**
     * 所有文件的管理权限申请开启弹窗
     */
    public void toastDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("我们需要管理设备上的所有文件权限才能为您服务哦");
        builder.setPositiveButton("设置",
                (dialog, which) -> {
                    // The version is checked again because the all-files settings action only
                    // exists from Android 11; on older versions the button just closes the dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        //申请11之后的所有文件的管理权限
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                    dialog.dismiss();
                });
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        // Back and outside taps are both blocked, here and in guide, so the user must press one of
        // the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 手机内存读取存储内存权限
     */
    private void getSdPermissions(TFInterface tfChoose) {
        RxPermissions rxPermissions = new RxPermissions(activity);//RxPermissions框架实现读取sd卡

        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                //说明已经获取到存储权限
                tfChoose.tfChoose(true);
            } else {
                guide();
            }
        });
    }

    /**
     * 使用引导 弹窗
     */
    private void guide() {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("需要开启权限才能使用此功能,设置权限之后需要重启当前界面即可使用哦！").
                setPositiveButton("设置", (dialog1, which) -> {
                    final Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package URI for this app makes the details screen open on its own entry,
                    // where denied permissions can be granted by hand.
                    final Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                    dialog1.dismiss();
                }).setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss()).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}

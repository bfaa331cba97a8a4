package com.thl.thl_advertlibrary.permissions;

import android.widget.Toast;

import com.privitor.doutu.DouApplication;

import java.util.List;

/**
 * Result of PermissionHelper.requestPermission: onSuccess when every permission is granted,
 * otherwise onFailed with the ones that are not.
 */
public abstract class RequestPermissionListener {

    public abstract void onSuccess();

    /** Tells the user that the permission was refused. */
    public void onFailed(List<String> deniedList) {
        Toast.makeText(DouApplication.getmContext(), "未授权权限，无法使用该功能", Toast.LENGTH_SHORT).show();
    }
}

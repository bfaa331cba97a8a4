package com.thl.thl_advertlibrary.permissions;

import java.util.List;

/**
 * Result of PermissionHelper.requestPermission: onSuccess when every permission is granted,
 * otherwise onFailed with the ones that are not.
 */
public abstract class RequestPermissionListener {

    public abstract void onSuccess();

    public void onFailed(List<String> deniedList) {
    }
}

/*
 * Reports whether this app may draw over other apps, and opens the system settings page for this
 * app.
 */
package com.thl.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The overlay ("floating window") permission and the app's settings page.
 */
public class DeviceUtil {

    public static boolean checkFloatPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void openAppDetailSetting(Context context) {
        // A package: Uri carrying this app's package name selects this app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}

package com.thl.doutuframe.config;

import android.os.Environment;

import com.privitor.doutu.DouApplication;

import java.io.File;

/**
 * Folders the app writes to: its cache and the camera folder where saved pictures go.
 */
public class AppFileConfig {

    public static File getCacheFile() {
        File base = DouApplication.getmContext().getExternalCacheDir();
        File dir = new File(base != null ? base : DouApplication.getmContext().getCacheDir(), "doutu");
        dir.mkdirs();
        return dir;
    }

    public static File getCameraFolder() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir;
    }

    public static String getCameraPath() {
        return getCameraFolder().getAbsolutePath();
    }
}

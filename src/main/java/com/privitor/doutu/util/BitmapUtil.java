package com.privitor.doutu.util;

import android.app.Activity;
import android.view.View;

import com.privitor.doutu.DouApplication;

import java.io.File;

/**
 * The app's name for com.thl.utils.BitmapUtil.
 */
public class BitmapUtil {
    public static String saveViewToFile(Activity activity, View view) {
        return com.thl.utils.BitmapUtil.saveViewToFile(activity, view);
    }

    public static File compressFile(String path) {
        return com.thl.utils.BitmapUtil.compressFile(DouApplication.getmContext(), path);
    }
}

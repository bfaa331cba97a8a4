package com.privitor.doutu.util;

import com.thl.doutuframe.config.AppFileConfig;

/**
 * The app's name for AppFileConfig's camera folder.
 */
public class FileUtils {
    public static String getCameraPath() {
        return AppFileConfig.getCameraPath();
    }
}

package com.thl.thl_advertlibrary.downloadhelper;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * Hands out content Uris for the app's files (paths in res/xml/fhad_download_paths.xml).
 */
public class DownloadProvider extends FileProvider {

    public static String getAuthor(Context context) {
        return context.getPackageName() + ".downloadprovider";
    }
}

package com.thl.doutuframe.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.thl.doutuframe.config.AppFileConfig;
import com.thl.thl_advertlibrary.downloadhelper.DownloadProvider;

import java.io.File;

/**
 * Camera, video capture, video pick and crop for an activity or a fragment. Intents are started from
 * the fragment when there is one, so the results reach its onActivityResult. Request codes:
 * 4369 photo, 4371 crop, 4373 video capture, 4374 video pick.
 */
public class PhotoHelper {
    private static final int REQUEST_TAKE_PHOTO = 4369;
    private static final int REQUEST_CROP = 4371;
    private static final int REQUEST_TAKE_VIDEO = 4373;
    private static final int REQUEST_PICK_VIDEO = 4374;

    private final Activity activity;
    private final Fragment fragment;
    private Uri photoUri;
    private File cropFile;

    public PhotoHelper(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PhotoHelper(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void takePhoto() {
        capture(MediaStore.ACTION_IMAGE_CAPTURE, "photo_" + System.currentTimeMillis() + ".jpg", REQUEST_TAKE_PHOTO);
    }

    public void takeVideo() {
        capture(MediaStore.ACTION_VIDEO_CAPTURE, "video_" + System.currentTimeMillis() + ".mp4", REQUEST_TAKE_VIDEO);
    }

    /** Picks a video from the device; the result's data is its Uri. */
    public void showVideoDICM() {
        start(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_VIDEO);
    }

    /** The Uri of the last photo or video capture. */
    public Uri getPhoto() {
        return photoUri;
    }

    public void startPhotoZoom(Uri uri, boolean square) {
        startPhotoZoom(uri, square, false);
    }

    /**
     * Crops uri into a cache file (read back with getCropUri); square fixes the aspect at 1:1.
     * fromCamera only tells where the picture came from and does not change the crop.
     */
    public void startPhotoZoom(Uri uri, boolean square, boolean fromCamera) {
        cropFile = new File(AppFileConfig.getCacheFile(), "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, providerUri(cropFile));
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CROP);
    }

    /** The file:// Uri of the last crop's output. */
    public Uri getCropUri() {
        return cropFile == null ? null : Uri.fromFile(cropFile);
    }

    private void capture(String action, String name, int requestCode) {
        photoUri = providerUri(new File(AppFileConfig.getCacheFile(), name));
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, requestCode);
    }

    private Uri providerUri(File file) {
        Context context = fragment != null ? fragment.requireContext() : activity;
        return DownloadProvider.getUriForFile(context, DownloadProvider.getAuthor(context), file);
    }

    private void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

package com.thl.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.view.View;

import com.thl.doutuframe.config.AppFileConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Still pictures: decoding, drawing a view into a file, share copies, media scan.
 */
public class BitmapUtil {
    /** Longest side a decoded picture keeps at most. */
    private static final int MAX_SIDE = 1024;

    /** Lets the gallery list the file. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Decodes the file, sampled down to at most MAX_SIDE; null if it is no picture. */
    public static Bitmap getBitmapFromFile(String path) {
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** Draws the view into a PNG in the cache and returns its path, or null if it cannot be written. */
    public static String saveViewToFile(Activity activity, View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(AppFileConfig.getCacheFile(), "view_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A copy in the cache for sharing: the picture as a JPEG on white.
     * If no copy can be made the original file is returned.
     */
    public static File compressFile(Context context, String path) {
        long stamp = System.currentTimeMillis();
        try {
            Bitmap bitmap = getBitmapFromFile(path);
            if (bitmap != null) {
                Bitmap white = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(white);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);
                File copy = new File(AppFileConfig.getCacheFile(), "share_" + stamp + ".jpg");
                try (OutputStream out = new FileOutputStream(copy)) {
                    white.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                return copy;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new File(path);
    }

    /** JPEG bytes of the bitmap (a share thumbnail). */
    public static byte[] getBiteByBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}

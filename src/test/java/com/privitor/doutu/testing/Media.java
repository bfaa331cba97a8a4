/*
 * Stands in for the device's media store and gives the GIF tests their helpers: writing
 * solid-colour pictures, listing them, laying out and tapping a list, waiting for a started
 * activity, decoding a GIF and comparing colours. install must run before the app queries
 * MediaStore. Rows are added through the content resolver, so picture and row land in the
 * in-memory table that query then filters and sorts with SQLite itself.
 */
package com.privitor.doutu.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The device's media for the GIF tests: MediaStore's image table as a provider that answers the
 * selection and order asked for, picture files, GIF decoding, and waiting on worker threads.
 */
public class Media extends ContentProvider {

    /**
     * An in-memory SQLite database created in onCreate; it lives as long as this provider
     * instance.
     */
    private SQLiteDatabase db;

    /** Registers the provider under MediaStore's authority for this test. */
    public static void install() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** A solid picture of color in dir, listed in MediaStore as mime, modified at the given time. */
    public static String picture(File dir, String name, int color, int width, int height, String mime, long modified) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return picture(dir, name, bitmap, mime, modified);
    }

    public static String picture(File dir, String name, Bitmap bitmap, String mime, long modified) throws Exception {
        File file = new File(dir, name);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A mime ending in png is written as PNG; any other mime is written as JPEG at quality
            // 95.
            bitmap.compress(mime.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Returns the absolute path, which is also the row's _data value.
        return row(file.getAbsolutePath(), mime, modified);
    }

    public static String row(String path, String mime, long modified) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        // Title and display name are both the file's name, e.g. a.png for /x/a.png.
        values.put(MediaStore.Images.ImageColumns.TITLE, new File(path).getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mime);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, modified);
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return path;
    }

    /** The next activity started by activity, once a worker thread's callback started it. */
    public static Intent started(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it took off the shadow, since taking
        // an intent also removes it.
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Lays the list out and taps the cell at position. */
    public static void tap(RecyclerView list, int position) {
        // Laying out first creates the view holders; without it findViewHolderForAdapterPosition
        // returns null. The second layout applies whatever the click changed.
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        layout(list);
    }

    public static void layout(View view) {
        // Measures at exactly 1080 by 4000 px, so the result does not depend on a window size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The GIF at path, read by Glide's decoder. */
    public static StandardGifDecoder gif(String path) throws Exception {
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
        // Fails the test unless the decoder reads the whole file with STATUS_OK.
        assertTrue(decoder.read(Files.readAllBytes(new File(path).toPath())) == GifDecoder.STATUS_OK);
        return decoder;
    }

    /** Each channel within 40 of the expected colour's. */
    public static void assertColor(int expected, int actual) {
        // Compares the three low bytes (blue, green and red) and ignores alpha. For example,
        // 0xFF2040A0 against 0xFF2848B0 differs by 16 in each channel and passes, while a gap of
        // 40 in any channel fails.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 40);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images (_id integer primary key autoincrement, _data text, title text,"
                + " _display_name text, mime_type text, date_modified integer)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Passes projection, selection, arguments and sort order straight to SQLite, so the app's
        // queries get real filtering and ordering.
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the given uri with the new row id appended; a failed insert gives -1.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes and updates change nothing and report 0 rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

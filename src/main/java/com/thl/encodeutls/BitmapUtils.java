/*
 * Turns downloaded files, pictures, GIFs, videos and a laid-out caption view into cached JPEG
 * files or new GIF files. Each public entry point copies its inputs and hands a job to runFile or
 * runList, which run it on a new thread and report its result or exception through post on the
 * main looper. Every GIF output goes through writeGif: openOut opens the file, a GifWriter takes
 * frames from pictures, decoded GIF frames or video frames from videoFrames, and the file is
 * deleted on any failure. For captioned GIFs, drawView and pictureRect turn the view into a
 * caption layer and a picture rectangle before the thread starts, and caption stretches that
 * rectangle of the layer onto each frame.
 */
package com.thl.encodeutls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.MedianCutQuantizer;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.utils.BitmapUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Picture, GIF and video work for the makers. The heavy part runs on a new thread; every listener
 * is called on the main thread.
 */
public class BitmapUtils {
    /** The frame interval ImageParseActivity starts with, also the step between video frames. */
    private static final int DEFAULT_INTERVAL = 300;
    /** Longest side of scaled pictures and video frames. */
    private static final int MAX_SIDE = 480;
    /**
     * One client for every download, so all calls share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * runFile fills isGif from the written file's first bytes, not from the output name.
     */
    public interface OnFileListener {
        void onSuccess(String path, boolean isGif);

        void onFailed(Exception e);
    }

    /**
     * runList passes the paths in the order the job produced them.
     */
    public interface OnVideoParseListener {
        void onSuccess(List<String> paths);

        void onFailed(Exception e);
    }

    /**
     * Receives each scaled video frame; an IOException thrown here stops the frame walk and fails
     * the whole job.
     */
    private interface FrameSink {
        void frame(Bitmap frame) throws IOException;
    }

    /** Downloads url once into the cache; a later call, or a local path, reuses the file. */
    public static void getLocalFile(Context context, String url, OnFileListener listener) {
        runFile(listener, () -> {
            // A url that already names an existing file is returned as it is, with no download.
            if (isExist(url)) {
                return url;
            }
            // The URL's extension stays on the name, so that the file is shared with its picture type.
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            // nameUUIDFromBytes gives a name-based UUID of the URL's UTF-8 bytes, so the same URL
            // always maps to the same cache file.
            File file = new File(AppFileConfig.getCacheFile(), "emoji_" + UUID.nameUUIDFromBytes(url.getBytes("UTF-8"))
                    + (extension.isEmpty() ? "" : "." + extension));
            if (!file.exists()) {
                // The body goes to a .tmp sibling and is renamed only once complete, so a broken
                // download never leaves a file at the final name that the exists check would
                // reuse.
                File temp = new File(file.getPath() + ".tmp");
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx HTTP answer fails the job with its status code, reported through
                    // onFailed.
                    if (!response.isSuccessful()) {
                        throw new IOException("下载失败：" + response.code());
                    }
                    try (BufferedSink sink = Okio.buffer(Okio.sink(temp))) {
                        sink.writeAll(response.body().source());
                    }
                }
                if (!temp.renameTo(file)) {
                    throw new IOException("下载失败");
                }
            }
            return file.getAbsolutePath();
        });
    }

    /**
     * Only an existing regular file counts; null and directories give false.
     */
    public static boolean isExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean isGif(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            // GIF87a and GIF89a headers both start with these four bytes; a shorter or unreadable
            // file gives false.
            return in.read(head) == 4 && "GIF8".equals(new String(head, "US-ASCII"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes overlay (the picture with its caption) to outPath. A .gif output takes every frame of
     * srcPath, with its delay, and draws the overlay's caption layer over it; any other output is
     * the overlay drawn once as a JPEG.
     */
    public static void saveEncodeFile2(Context context, String srcPath, String outPath, View overlay, OnFileListener listener) {
        // Both are built here, on the calling thread, because they read and briefly change the
        // view; the background job only uses the resulting bitmap and rectangle.
        final Bitmap layer;
        final Rect picture;
        try {
            // The extension check ignores case, so "a.GIF" takes the GIF path; any other name,
            // even "a.png", gets JPEG bytes.
            if (!outPath.toLowerCase().endsWith(".gif")) {
                layer = drawView(overlay, false);
                runFile(listener, () -> {
                    try (OutputStream out = openOut(outPath)) {
                        layer.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    return outPath;
                });
                return;
            }
            picture = pictureRect(overlay);
            layer = drawView(overlay, true);
        } catch (Exception e) {
            post(() -> listener.onFailed(e));
            return;
        }
        runFile(listener, () -> {
            // One filtering paint is shared by every frame of this job, so the stretched caption
            // layer is smoothed.
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            writeGif(outPath, sink -> {
                // A still picture becomes a one-frame GIF with DEFAULT_INTERVAL as its delay.
                if (!isGif(srcPath)) {
                    sink.add(caption(BitmapUtil.getBitmapFromFile(srcPath), layer, picture, paint), DEFAULT_INTERVAL);
                    return;
                }
                StandardGifDecoder decoder = new StandardGifDecoder(new FrameProvider());
                if (decoder.read(Files.readAllBytes(new File(srcPath).toPath())) != GifDecoder.STATUS_OK) {
                    throw new IOException("动图解析失败");
                }
                // The decoder starts before frame 0, so advance moves to the next frame before
                // getNextFrame and getNextDelay read it; bounding the loop by the frame count
                // decodes each frame once. A frame that fails to decode is skipped with its delay.
                for (int i = 0; i < decoder.getFrameCount(); i++) {
                    decoder.advance();
                    Bitmap frame = decoder.getNextFrame();
                    if (frame != null) {
                        sink.add(caption(frame, layer, picture, paint), decoder.getNextDelay());
                    }
                }
            });
            return outPath;
        });
    }

    public static void parseImageToGif(Context context, List<String> paths, String outPath, OnFileListener listener) {
        parseImageToGif(context, paths, outPath, DEFAULT_INTERVAL, listener);
    }

    public static void parseImageToGif(Context context, List<String> paths, String outPath, int interval, OnFileListener listener) {
        // The copy keeps later changes to the caller's list away from the background thread.
        List<String> list = new ArrayList<>(paths);
        runFile(listener, () -> {
            writeGif(outPath, sink -> {
                for (String path : list) {
                    // Unreadable pictures are skipped; if all are, writeGif fails because no frame
                    // reached the encoder.
                    Bitmap bitmap = scale(BitmapUtil.getBitmapFromFile(path));
                    if (bitmap != null) {
                        sink.add(bitmap, interval);
                    }
                }
            });
            return outPath;
        });
    }

    /** Scaled JPEG copies of the pictures in the cache, in the same order. */
    public static void scaleImageToImage(Context context, List<String> paths, OnVideoParseListener listener) {
        List<String> list = new ArrayList<>(paths);
        runList(listener, () -> {
            List<String> result = new ArrayList<>();
            // One stamp per call plus the result count names the files scale_<stamp>_0,
            // scale_<stamp>_1 and so on.
            long stamp = System.currentTimeMillis();
            for (String path : list) {
                Bitmap bitmap = scale(BitmapUtil.getBitmapFromFile(path));
                // Unlike the GIF path, one unreadable picture fails the whole call; JPEGs already
                // written stay in the cache.
                if (bitmap == null) {
                    throw new IOException("图片解析失败");
                }
                result.add(saveJpeg(bitmap, "scale_" + stamp + "_" + result.size()));
            }
            return result;
        });
    }

    /** Scales bitmap to cover width x height and keeps the centre. */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Example: a 200x100 bitmap into 100x100 gives scale max(0.5, 1) = 1 and a shift of (-50,
        // 0), so the middle 100 columns are kept.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    public static void encodeGif(Context context, List<Bitmap> bitmaps, String outPath, int[] delays, OnFileListener listener) {
        // Only the list is copied; the bitmaps themselves are read later on the background thread.
        List<Bitmap> list = new ArrayList<>(bitmaps);
        runFile(listener, () -> {
            writeGif(outPath, sink -> {
                for (int i = 0; i < list.size(); i++) {
                    // Missing delays fall back: three bitmaps with delays {100} play for 100, 300
                    // and 300 ms.
                    sink.add(list.get(i), delays != null && i < delays.length ? delays[i] : DEFAULT_INTERVAL);
                }
            });
            return outPath;
        });
    }

    /** Frames every DEFAULT_INTERVAL ms of the video, saved as JPEG files in the cache. */
    public static void parseVideoToImage(Context context, Uri uri, OnVideoParseListener listener) {
        // The background thread holds the application context rather than the one passed in.
        Context app = context.getApplicationContext();
        runList(listener, () -> {
            List<String> result = new ArrayList<>();
            long stamp = System.currentTimeMillis();
            // Each frame is saved as soon as it is taken, so only one frame bitmap is in hand at a
            // time.
            videoFrames(app, uri, frame -> result.add(saveJpeg(frame, "frame_" + stamp + "_" + result.size())));
            return result;
        });
    }

    public static void parseVideoToGif(Context context, Uri uri, String outPath, OnFileListener listener) {
        Context app = context.getApplicationContext();
        runFile(listener, () -> {
            // Frames are taken DEFAULT_INTERVAL ms apart and shown for DEFAULT_INTERVAL ms each,
            // so the GIF plays at the video's speed.
            writeGif(outPath, sink -> videoFrames(app, uri, frame -> sink.add(frame, DEFAULT_INTERVAL)));
            return outPath;
        });
    }

    private static void videoFrames(Context context, Uri uri, FrameSink sink) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // The duration comes back as a string of milliseconds; a file without it fails at
            // once.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                throw new IOException("视频解析失败");
            }
            int count = 0;
            // Example: a 1000 ms video gives times 0, 300, 600 and 900, so four frames.
            // getFrameAtTime takes microseconds, hence the factor 1000, and OPTION_CLOSEST asks
            // for the frame nearest that time rather than a key frame.
            for (long time = 0; time < Long.parseLong(duration); time += DEFAULT_INTERVAL) {
                Bitmap frame = scale(retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST));
                if (frame != null) {
                    sink.frame(frame);
                    count++;
                }
            }
            // A video whose every grab came back null fails instead of yielding an empty result.
            if (count == 0) {
                throw new IOException("视频解析失败");
            }
        } finally {
            retriever.release();
        }
    }

    private interface GifSink {
        void add(Bitmap frame, int delay) throws IOException;
    }

    private interface GifJob {
        void frames(GifSink sink) throws Exception;
    }

    /** Runs job into a new GIF at outPath; no frame, or an error, leaves no file. */
    private static void writeGif(String outPath, GifJob job) throws Exception {
        // The encoder is created only by the first frame, so the writer starts without one.
        try (OutputStream out = openOut(outPath)) {
            GifWriter writer = new GifWriter(out);
            job.frames(writer);
            // No frame means no encoder; throwing here lets the catch below delete the empty file.
            if (writer.encoder == null) {
                throw new IOException("没有可用的图片");
            }
            // Writes the GIF trailer; without it the file is incomplete.
            writer.encoder.finishEncoding();
        } catch (Exception e) {
            new File(outPath).delete();
            throw e;
        }
    }

    /**
     * Frames into an endlessly looping GIF: the first frame fixes the size, later frames of another
     * size are fitted into it; each is drawn over white.
     */
    private static class GifWriter implements GifSink {
        private final OutputStream out;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private GifEncoder encoder;
        /**
         * Fixed by the first frame; every later frame is fitted into this size.
         */
        private int width, height;

        GifWriter(OutputStream out) {
            this.out = out;
        }

        @Override
        public void add(Bitmap frame, int delay) throws IOException {
            if (encoder == null) {
                width = frame.getWidth();
                height = frame.getHeight();
                encoder = new GifEncoder(out, width, height, 0);
            }
            // Each frame is drawn on white, so transparent pixels come out white.
            Bitmap opaque = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(opaque);
            canvas.drawColor(Color.WHITE);
            Matrix matrix = new Matrix();
            // Example: with a 480x270 first frame, a 270x480 frame scales by 0.5625 to about
            // 152x270, centred at x ≈ 164 with white on both sides.
            matrix.setRectToRect(new RectF(0, 0, frame.getWidth(), frame.getHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(frame, matrix, paint);
            // Row-major pixels with a stride of width, as addImage reads them.
            int[] pixels = new int[width * height];
            opaque.getPixels(pixels, 0, width, 0, 0, width, height);
            // Median cut keeps a picture's own colours and takes about a second for a photo frame of
            // 480 pixels a side; k-means takes over a minute, a uniform palette loses the colours.
            encoder.addImage(pixels, width, new ImageOptions().setColorQuantizer(MedianCutQuantizer.INSTANCE)
                    .setDelay(Math.max(0, delay), TimeUnit.MILLISECONDS));
        }
    }

    /**
     * Creates missing parent folders and replaces any existing file; getAbsoluteFile gives even a
     * bare file name a parent folder.
     */
    private static OutputStream openOut(String path) throws IOException {
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("无法创建目录：" + parent);
        }
        return new BufferedOutputStream(new FileOutputStream(path));
    }

    private static String saveJpeg(Bitmap bitmap, String name) throws IOException {
        String path = new File(AppFileConfig.getCacheFile(), name + ".jpg").getAbsolutePath();
        try (OutputStream out = openOut(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }

    /**
     * Null and pictures whose longest side is at most MAX_SIDE come back unchanged. Example:
     * 1920x1080 scales by 0.25 to 480x270; for 4000x2 the height rounds to 0 and max keeps it at
     * 1.
     */
    private static Bitmap scale(Bitmap bitmap) {
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** frame with the part of the caption layer that lies over the picture, stretched onto it. */
    private static Bitmap caption(Bitmap frame, Bitmap layer, Rect picture, Paint paint) throws IOException {
        if (frame == null) {
            throw new IOException("图片解析失败");
        }
        // Example: a picture rectangle of 400x300 on the view drawn onto a 200x150 frame halves
        // the caption layer, so captions keep their place on the picture whatever the frame size.
        Bitmap result = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(frame, 0, 0, null);
        canvas.drawBitmap(layer, picture, new Rect(0, 0, frame.getWidth(), frame.getHeight()), paint);
        return result;
    }

    /** Draws view; captionOnly leaves out its background and every ImageView in it. */
    private static Bitmap drawView(View view, boolean captionOnly) {
        // Uses the view's current laid-out size, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!captionOnly) {
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            return bitmap;
        }
        List<View> images = new ArrayList<>();
        findImages(view, images);
        Drawable background = view.getBackground();
        // Images are made INVISIBLE rather than GONE so the layout, and with it every caption's
        // place, stays the same.
        view.setBackground(null);
        for (View image : images) {
            image.setVisibility(View.INVISIBLE);
        }
        view.draw(canvas);
        for (View image : images) {
            // Only images that were VISIBLE were collected, so setting VISIBLE returns each to its
            // former state.
            image.setVisibility(View.VISIBLE);
        }
        view.setBackground(background);
        return bitmap;
    }

    /**
     * An ImageView's children are never searched, and hidden ImageViews are not collected.
     */
    private static void findImages(View view, List<View> images) {
        if (view instanceof ImageView && view.getVisibility() == View.VISIBLE) {
            images.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findImages(((ViewGroup) view).getChildAt(i), images);
            }
        }
    }

    /** Where the picture of the first ImageView with a drawable is drawn, in root coordinates. */
    private static Rect pictureRect(View root) {
        List<View> images = new ArrayList<>();
        findImages(root, images);
        for (View view : images) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable == null || drawable.getBounds().isEmpty()) {
                continue;
            }
            // The image matrix maps the drawable bounds to where the picture lands in the content
            // box; padding and then each ancestor's position minus its scroll move it into root
            // coordinates.
            RectF rect = new RectF(drawable.getBounds());
            ((ImageView) view).getImageMatrix().mapRect(rect);
            rect.offset(view.getPaddingLeft(), view.getPaddingTop());
            for (View v = view; v != root; v = (View) v.getParent()) {
                rect.offset(v.getLeft() - v.getScrollX(), v.getTop() - v.getScrollY());
            }
            Rect result = new Rect();
            rect.round(result);
            // The rectangle is clipped to the root; a picture lying wholly outside it is passed
            // over for the next image.
            if (result.intersect(0, 0, root.getWidth(), root.getHeight())) {
                return result;
            }
        }
        // With no usable picture the whole view is the picture, so the layer is stretched whole
        // onto each frame.
        return new Rect(0, 0, root.getWidth(), root.getHeight());
    }

    /**
     * Catches every Throwable, errors included, and wraps non-exceptions so the listener always
     * receives an Exception; isGif runs here so the main thread reads no file.
     */
    private static void runFile(OnFileListener listener, Callable<String> job) {
        new Thread(() -> {
            try {
                String path = job.call();
                boolean gif = isGif(path);
                post(() -> listener.onSuccess(path, gif));
            } catch (Throwable t) {
                Exception e = t instanceof Exception ? (Exception) t : new Exception(t.toString(), t);
                post(() -> listener.onFailed(e));
            }
        }).start();
    }

    private static void runList(OnVideoParseListener listener, Callable<List<String>> job) {
        new Thread(() -> {
            try {
                List<String> paths = job.call();
                post(() -> listener.onSuccess(paths));
            } catch (Throwable t) {
                Exception e = t instanceof Exception ? (Exception) t : new Exception(t.toString(), t);
                post(() -> listener.onFailed(e));
            }
        }).start();
    }

    /**
     * Results are posted even from the main thread, so a listener is never called before the
     * public method returns.
     */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Plain bitmaps and arrays for the GIF decoder; nothing is pooled. */
    private static class FrameProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}

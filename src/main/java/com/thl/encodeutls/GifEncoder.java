package com.thl.encodeutls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes an endlessly looping GIF89a: the first frame fixes the canvas size, later frames of another
 * size are fitted into it. Each frame gets its own 256-colour table from a median-cut quantiser over a
 * 15-bit colour histogram; pixels with alpha below 128 use the transparent index 0.
 */
public class GifEncoder {
    private final OutputStream out;
    private int width, height;
    private boolean started;

    public GifEncoder(OutputStream out) {
        this.out = out;
    }

    public void addFrame(Bitmap frame, int delayMs) throws IOException {
        if (!started) {
            width = frame.getWidth();
            height = frame.getHeight();
            out.write("GIF89a".getBytes("US-ASCII"));
            writeShort(width);
            writeShort(height);
            out.write(new byte[]{0, 0, 0});// no global colour table
            out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(new byte[]{3, 1, 0, 0, 0});// loop for ever
            started = true;
        }
        int[] pixels = new int[width * height];
        fit(frame).getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] palette = new byte[768];
        byte[] indexes = quantise(pixels, palette);
        // graphic control: restore to background, transparent index 0
        out.write(new byte[]{0x21, (byte) 0xF9, 4, (2 << 2) | 1});
        writeShort(Math.max(0, delayMs) / 10);
        out.write(new byte[]{0, 0});
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0x80 | 7);// local colour table of 256 entries
        out.write(palette);
        out.write(8);
        lzw(indexes);
    }

    public void finish() throws IOException {
        out.write(0x3B);
        out.flush();
    }

    private Bitmap fit(Bitmap frame) {
        if (frame.getWidth() == width && frame.getHeight() == height) {
            return frame;
        }
        Bitmap fitted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, frame.getWidth(), frame.getHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        new Canvas(fitted).drawBitmap(frame, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return fitted;
    }

    private static int key(int argb) {
        return ((argb >> 9) & 0x7C00) | ((argb >> 6) & 0x3E0) | ((argb >> 3) & 0x1F);
    }

    private static int channel(int key, int c) {
        return (key >> (10 - 5 * c)) & 0x1F;
    }

    /** Fills palette (index 0 transparent) and returns one palette index per pixel. */
    private static byte[] quantise(int[] pixels, byte[] palette) {
        int[] counts = new int[32768];
        for (int p : pixels) {
            if ((p >>> 24) >= 128) {
                counts[key(p)]++;
            }
        }
        List<Integer> used = new ArrayList<>();
        for (int k = 0; k < counts.length; k++) {
            if (counts[k] > 0) {
                used.add(k);
            }
        }
        Integer[] bins = used.toArray(new Integer[0]);
        // boxes: {start, end, widest channel, its range}; split the widest until 255 boxes
        List<int[]> boxes = new ArrayList<>();
        if (bins.length > 0) {
            boxes.add(box(bins, 0, bins.length));
        }
        while (boxes.size() < 255) {
            int[] widest = null;
            for (int[] b : boxes) {
                if (b[1] - b[0] > 1 && (widest == null || b[3] > widest[3])) {
                    widest = b;
                }
            }
            if (widest == null) {
                break;
            }
            final int c = widest[2];
            Arrays.sort(bins, widest[0], widest[1], (x, y) -> channel(x, c) - channel(y, c));
            long total = 0, half = 0;
            for (int i = widest[0]; i < widest[1]; i++) {
                total += counts[bins[i]];
            }
            int mid = widest[0] + 1;
            for (int i = widest[0]; i < widest[1] - 1; i++) {
                half += counts[bins[i]];
                mid = i + 1;
                if (half * 2 >= total) {
                    break;
                }
            }
            boxes.remove(widest);
            boxes.add(box(bins, widest[0], mid));
            boxes.add(box(bins, mid, widest[1]));
        }
        int[] index = new int[32768];
        for (int b = 0; b < boxes.size(); b++) {
            long r = 0, g = 0, bl = 0, n = 0;
            for (int i = boxes.get(b)[0]; i < boxes.get(b)[1]; i++) {
                int k = bins[i], w = counts[k];
                r += channel(k, 0) * w;
                g += channel(k, 1) * w;
                bl += channel(k, 2) * w;
                n += w;
                index[k] = b + 1;
            }
            palette[(b + 1) * 3] = (byte) (r * 255 / (31 * n));
            palette[(b + 1) * 3 + 1] = (byte) (g * 255 / (31 * n));
            palette[(b + 1) * 3 + 2] = (byte) (bl * 255 / (31 * n));
        }
        byte[] indexes = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            indexes[i] = (pixels[i] >>> 24) < 128 ? 0 : (byte) index[key(pixels[i])];
        }
        return indexes;
    }

    private static int[] box(Integer[] bins, int start, int end) {
        int[] box = {start, end, 0, -1};
        for (int c = 0; c < 3; c++) {
            int min = 31, max = 0;
            for (int i = start; i < end; i++) {
                min = Math.min(min, channel(bins[i], c));
                max = Math.max(max, channel(bins[i], c));
            }
            if (max - min > box[3]) {
                box[2] = c;
                box[3] = max - min;
            }
        }
        return box;
    }

    // LZW with 8-bit roots, codes of up to 12 bits, a clear code when the table is full
    private static final int HASH_SIZE = 5003;
    private final byte[] block = new byte[256];
    private int blockLength, bits, bitCount;

    private void lzw(byte[] indexes) throws IOException {
        int clear = 256, end = 257, next = 258, size = 9;
        int[] keys = new int[HASH_SIZE], codes = new int[HASH_SIZE];
        Arrays.fill(keys, -1);
        blockLength = bits = bitCount = 0;
        writeCode(clear, size);
        int prefix = indexes[0] & 0xFF;
        for (int i = 1; i < indexes.length; i++) {
            int k = indexes[i] & 0xFF, key = (prefix << 8) | k, h = key % HASH_SIZE;
            while (keys[h] != -1 && keys[h] != key) {
                h = (h + 1) % HASH_SIZE;
            }
            if (keys[h] == key) {
                prefix = codes[h];
                continue;
            }
            writeCode(prefix, size);
            if (next < 4096) {
                keys[h] = key;
                codes[h] = next;
                if (next == (1 << size) && size < 12) {
                    size++;
                }
                next++;
            } else {
                writeCode(clear, size);
                Arrays.fill(keys, -1);
                next = 258;
                size = 9;
            }
            prefix = k;
        }
        writeCode(prefix, size);
        writeCode(end, size);
        if (bitCount > 0) {
            writeByte(bits & 0xFF);
        }
        flushBlock();
        out.write(0);
    }

    private void writeCode(int code, int size) throws IOException {
        bits |= code << bitCount;
        bitCount += size;
        while (bitCount >= 8) {
            writeByte(bits & 0xFF);
            bits >>>= 8;
            bitCount -= 8;
        }
    }

    private void writeByte(int b) throws IOException {
        block[1 + blockLength++] = (byte) b;
        if (blockLength == 255) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (blockLength > 0) {
            block[0] = (byte) blockLength;
            out.write(block, 0, blockLength + 1);
            blockLength = 0;
        }
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }
}

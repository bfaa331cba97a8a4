/*
 * Checks the DIY picture-to-GIF path. Two pictures, each a coloured centre square with a blue
 * border, go into external storage, and the My tab opens DIYActivity. The test presses the title
 * menu first with nothing ticked, then again after ticking both. The decoded GIF must have one
 * frame per ticked picture, in tick order, each cropped to its centre square (40 by 40, the
 * shorter side of both inputs) and shown for 200 ms. centred builds the input pictures.
 */
package com.privitor.doutu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.privitor.doutu.R;
import com.privitor.doutu.custom.MakeGifDialog;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.testing.Idle;
import com.privitor.doutu.testing.Media;
import com.privitor.doutu.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DIYActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * My tab -> DIY pictures: the ticked pictures, in order, become square frames of one GIF
     * (the centre square of each: their blue edges are cut off), 200 ms each, then the maker dialog.
     */
    @Test
    public void tickedPicturesBecomeOneGifOfSquareFrames() throws Exception {
        Media.install();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        Media.picture(dir, "a_wide.png", centred(60, 40, Color.RED), "image/png", 1);
        Media.picture(dir, "b_tall.png", centred(40, 60, Color.GREEN), "image/png", 2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Screens.startOnMyTab();
        home.findViewById(R.id.ll_pic_select1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();

        DIYActivity diy = Robolectric.buildActivity(DIYActivity.class, next).setup().get();
        // Runs queued main-thread work so the grid has loaded the pictures before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        diy.findViewById(R.id.pub_title_menu).performClick();
        // With no picture ticked, the menu only shows a toast asking for more than one picture.
        assertEquals("请选择超过一张图片", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = diy.findViewById(R.id.recycler_view);
        Media.layout(grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 1 is ticked first, then position 0; the frame colours checked below, green then
        // red, follow this tap order.
        Media.tap(grid, 1);
        Media.tap(grid, 0);
        diy.findViewById(R.id.pub_title_menu).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof MakeGifDialog);
        assertEquals("图片转gif成功", ShadowToast.getTextOfLatestToast());

        // newFilePath is where the activity wrote the GIF it made; the decoder reads that file
        // back.
        StandardGifDecoder gif = Media.gif(diy.newFilePath);
        assertEquals(2, gif.getFrameCount());
        // Both sides equal 40, the shorter side of the 60x40 and 40x60 inputs, so each frame is
        // its picture's centre square.
        assertEquals(40, gif.getWidth());
        assertEquals(40, gif.getHeight());
        for (int color : new int[]{Color.GREEN, Color.RED}) {
            gif.advance();
            assertEquals(200, gif.getNextDelay());
            Bitmap frame = gif.getNextFrame();
            // Pixels (1,1) and (38,38) lie near opposite corners. If the 60-wide picture had been
            // scaled instead of cropped, its blue margin would show there.
            Media.assertColor(color, frame.getPixel(1, 1));
            Media.assertColor(color, frame.getPixel(38, 38));
        }
    }

    /** A blue picture whose centre square, of the shorter side, is color. */
    static Bitmap centred(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int side = Math.min(width, height);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // A pixel counts as centre when its doubled centre 2x+1 lies less than side away
                // from width. For width 60 and side 40, |2x+1-60| < 40 holds for x = 10 to 49,
                // which is forty centred columns. The same test on y handles height.
                boolean centre = Math.abs(2 * x + 1 - width) < side && Math.abs(2 * y + 1 - height) < side;
                bitmap.setPixel(x, y, centre ? color : Color.BLUE);
            }
        }
        return bitmap;
    }
}

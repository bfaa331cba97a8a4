/*
 * Drives DoutuActivity under Robolectric with native graphics. A template or a file opens a maker
 * dialog, a caption is typed and the red swatch picked, and the saved item is read back from
 * LitePal and decoded to check its pixels, frames and delays. One test checks the reward-video
 * gate, and another checks that the file's content, not its extension, picks the maker.
 */
package com.privitor.doutu.custom;

import static com.privitor.doutu.testing.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.privitor.doutu.R;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.testing.Idle;
import com.privitor.doutu.testing.Media;
import com.privitor.doutu.ui.DoutuActivity;
import com.privitor.doutu.util.SPUtils;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.thl.doutuframe.bean.EmojiMakeBean;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.doutuframe.utils.EmojiUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** A template from the 表情模板 tab gets a caption, is saved and shared; and the making gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeEmojiTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private DoutuActivity activity;

    @Before
    public void grantStorage() {
        // Both storage permissions are granted on the application before the activity is built, so
        // checks made during setup already find them granted. The activity is started with
        // key_type set to 1.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(DoutuActivity.class, new Intent(app, DoutuActivity.class).putExtra("key_type", 1)).setup().get();
    }

    private Dialog openTemplate(String title) throws InterruptedException {
        // Idle.until gates each step. The emoji with the given title must be in the window tree
        // before it is clicked, then the newest dialog must be a still or GIF maker, then its
        // preview must have a drawable.
        View root = activity.getWindow().getDecorView();
        Idle.until(() -> Idle.emoji(root, title) != null);
        Idle.emoji(root, title).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof MakeImageDialog || ShadowDialog.getLatestDialog() instanceof MakeGifDialog);
        Dialog maker = ShadowDialog.getLatestDialog();
        Idle.until(() -> ((ImageView) maker.findViewById(R.id.iv_pic_show)).getDrawable() != null);
        return maker;
    }

    /** Types the caption, picks the red swatch (the third of ten) and confirms. */
    private static void caption(Dialog maker, String text) {
        ((TextView) maker.findViewById(R.id.et_input_content)).setText(text);
        View colors = maker.findViewById(R.id.color_tag);
        // The touch lands 5 px down, at a quarter of the bar's width. If the ten swatches share
        // the width equally, the third spans 20 to 30 percent; for example, a 400 px bar is hit at
        // x 100, inside 80 to 120.
        colors.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, colors.getWidth() * 0.25f, 5));
        maker.findViewById(R.id.bt_confirm).performClick();
    }

    private static EmojiMakeBean madeWhenShared(int count) throws InterruptedException {
        // The share dialog appearing is not enough on its own: the table must also hold exactly
        // count rows. The row at index count - 1 must match the share dialog's item, so count must
        // be at least 1.
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof ShareEmojiDialog && LitePal.findAll(EmojiMakeBean.class).size() == count);
        EmojiMakeBean made = LitePal.findAll(EmojiMakeBean.class).get(count - 1);
        assertEquals(made.getLocalPath(), ((ShareEmojiDialog) ShadowDialog.getLatestDialog()).dataBean.getLocalPath());
        return made;
    }

    /** Pixels of the red caption colour (none in the pictures) in the top rows. */
    private static int red(Bitmap bitmap, int rows) {
        int count = 0;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // The shifts pull the red, green and blue bytes out of an ARGB int. A pixel counts
                // only when red leads both of the others by more than 80; for example, r 200, g
                // 60, b 90 counts, while any grey does not.
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                count += r - g > 80 && r - b > 80 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void stillTemplateIsCaptionedIntoAJpeg() throws Exception {
        Dialog maker = openTemplate("猫猫配字");
        View content = maker.findViewById(R.id.rl_content);
        // A down at (150, 150) followed by a move to (150, 50) drags 100 px upward inside
        // rl_content before the caption is confirmed.
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 150));
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 50));
        caption(maker, "HELLO");
        EmojiMakeBean made = madeWhenShared(1);
        assertEquals("HELLO", made.getF_Title());
        assertEquals(0, made.isGif());
        assertTrue(made.getLocalPath().startsWith(AppFileConfig.getCameraPath()));
        Bitmap out = BitmapFactory.decodeFile(made.getLocalPath());
        assertEquals(out.getWidth(), out.getHeight());
        // The still output must be square. The sample one third down the middle must have green
        // above red by more than 60, and the top third must hold more than 30 caption-red pixels.
        int picture = out.getPixel(out.getWidth() / 2, out.getHeight() / 3);
        assertTrue(Color.green(picture) - Color.red(picture) > 60);
        assertTrue(red(out, out.getHeight() / 3) > 30);
    }

    @Test
    public void gifTemplateIsCaptionedOnEveryFrame() throws Exception {
        caption(openTemplate("动图配字"), "HELLO");
        EmojiMakeBean made = madeWhenShared(1);
        assertEquals(1, made.isGif());
        StandardGifDecoder decoder = Media.gif(made.getLocalPath());
        assertEquals(2, decoder.getFrameCount());
        int[] pictures = {0xff8b20ac, 0xffffde31};
        for (int i = 0; i < 2; i++) {
            // advance is called before any read, so pass i reads frame i. Each of the two frames
            // must keep a 300 ms delay, match its expected colour at (24, 24) within 30 summed
            // over red and blue, and carry caption red.
            decoder.advance();
            assertEquals(300, decoder.getNextDelay());
            Bitmap frame = decoder.getNextFrame();
            int picture = frame.getPixel(24, 24);
            assertTrue(Math.abs(Color.red(picture) - Color.red(pictures[i])) + Math.abs(Color.blue(picture) - Color.blue(pictures[i])) < 30);
            assertTrue(red(frame, frame.getHeight()) > 5);
        }
    }

    @Test
    public void wideGifTemplateHasTheWholeCaptionOnEveryFrame() throws Exception {
        int[] colors = {0xff2060c0, 0xff20a040, 0xff808080};
        File wide = new File(app.getCacheDir(), "wide.gif");
        try (OutputStream out = new FileOutputStream(wide)) {
            // A 120 x 90 GIF is written with three solid frames whose delays are 100 * (i + 1) ms,
            // that is 100, 200 and 300. It goes in through EmojiUtil.dealEmoji rather than the
            // template list.
            GifEncoder gif = new GifEncoder(out, 120, 90, 0);
            for (int i = 0; i < 3; i++) {
                int[] pixels = new int[120 * 90];
                Arrays.fill(pixels, colors[i]);
                gif.addImage(pixels, 120, new ImageOptions().setDelay(100 * (i + 1), TimeUnit.MILLISECONDS));
            }
            gif.finishEncoding();
        }
        EmojiUtil.dealEmoji(activity, wide.getPath());
        Dialog maker = ShadowDialog.getLatestDialog();
        Idle.until(() -> ((ImageView) maker.findViewById(R.id.iv_pic_show)).getDrawable() != null);
        caption(maker, "动起来 GO");
        // After confirming, the caption field must no longer hold focus.
        assertFalse(maker.findViewById(R.id.et_input_content).isFocused());
        StandardGifDecoder decoder = Media.gif(madeWhenShared(1).getLocalPath());
        assertEquals(3, decoder.getFrameCount());
        for (int i = 0; i < 3; i++) {
            decoder.advance();
            assertEquals(100 * (i + 1), decoder.getNextDelay());
            Bitmap frame = decoder.getNextFrame();
            assertEquals(120, frame.getWidth());
            // Each output frame must keep width 120, its own fill colour at pixel (2, 2), and more
            // than 60 caption-red pixels, so the whole mixed-script caption is on every frame.
            Media.assertColor(colors[i], frame.getPixel(2, 2));
            assertTrue(red(frame, frame.getHeight()) > 60);
        }
    }

    @Test
    public void makingWaitsForARewardVideoUntilTheLimit() throws Exception {
        // With advideo_limit at 1, the first confirm brings up UnLockLdxDialog. Cancelling it,
        // confirming again, and pressing btn_sure on the dialog now on top makes an item with an
        // empty title and leaves advideo_count at 1.
        SPUtils.put(app, "advideo_limit", 1);
        Dialog maker = openTemplate("猫猫配字");
        caption(maker, "");
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock instanceof UnLockLdxDialog);
        unlock.findViewById(R.id.btn_cancel).performClick();
        maker.findViewById(R.id.bt_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals("", madeWhenShared(1).getF_Title());
        assertEquals(1, SPUtils.get(app, "advideo_count", 0));

        // A second confirm in the same maker must go to saving without the unlock dialog, and
        // advideo_count must stay at 1.
        maker.findViewById(R.id.bt_confirm).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UnLockLdxDialog);
        madeWhenShared(2);
        assertEquals(1, SPUtils.get(app, "advideo_count", 0));
    }

    @Test
    public void theFileNotItsNameDecidesGifOrStill() throws Exception {
        Path dir = app.getCacheDir().toPath();
        // Content and extension disagree here: a GIF is stored as a.jpg and a JPEG as b.gif. The
        // source paths are relative to the working directory.
        Path gif = Files.copy(new File("stubs/backend/data/img/purple.gif").toPath(), dir.resolve("a.jpg"));
        Path still = Files.copy(new File("stubs/backend/data/img/green.jpg").toPath(), dir.resolve("b.gif"));
        EmojiUtil.dealEmoji(activity, gif.toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MakeGifDialog);
        EmojiUtil.dealEmoji(activity, still.toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MakeImageDialog);
        // A path with no file behind it must produce the lost-file toast.
        EmojiUtil.dealEmoji(activity, dir.resolve("gone.gif").toString());
        assertEquals("图片文件已丢失！", ShadowToast.getTextOfLatestToast());
    }
}

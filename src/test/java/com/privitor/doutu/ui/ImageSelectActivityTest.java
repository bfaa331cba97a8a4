/*
 * Follows the picture-to-GIF tool end to end. Four media files go into external storage. The home
 * icon first meets the ad dialog, then the storage request. ImageSelectActivity passes the ticked
 * paths, in tick order, to ImageParseActivity, which plays them at the chosen speed and writes a
 * GIF. MakeEmojiActivity adds a caption with colour, shadow and position, saves a record through
 * LitePal and shows the share dialog. A second generate with the caption cleared must give plain
 * frames, so each generate starts again from the pictures.
 */
package com.privitor.doutu.ui;

import static com.privitor.doutu.testing.Idle.until;
import static com.privitor.doutu.testing.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.privitor.doutu.R;
import com.privitor.doutu.custom.ShareEmojiDialog;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.testing.Media;
import com.privitor.doutu.testing.Screens;
import com.suke.widget.SwitchButton;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiMakeBean;
import com.thl.thl_advertlibrary.dialog.PermissionExplainDialog;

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
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** Home -> 图片转GIF -> pictures ticked in order -> GIF at the chosen speed -> caption -> made. */
    @Test
    public void picturesBecomeACaptionedGif() throws Exception {
        Media.install();
        // The app reads the real clock, DateUtils.isToday Robolectric's: one time for both.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // The last number orders the pictures: 300, 200 and 100 give the grid order newest,
        // middle, old. The GIF is left out, since the grid holds only three items.
        String old = Media.picture(dir, "old.jpg", Color.RED, 60, 40, "image/jpeg", 100);
        Media.picture(dir, "anim.gif", Color.WHITE, 60, 40, "image/gif", 400);
        String newest = Media.picture(dir, "newest.png", Color.BLUE, 60, 40, "image/png", 300);
        String middle = Media.picture(dir, "middle.jpg", Color.GREEN, 60, 40, "image/jpeg", 200);
        HomeActivity home = Screens.home(0);

        // Not free today: the ad dialog; a watched video makes the tool free.
        home.findViewById(R.id.iv_chatmessage1).performClick();
        // Exit on the ad dialog starts nothing; the second tap below then reaches the permission
        // step.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(home).getNextStartedActivity() == null);
        // Storage not granted yet: the explanation stays up while the system asks.
        home.findViewById(R.id.iv_chatmessage1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain instanceof PermissionExplainDialog && explain.isShowing());
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The system permission request is recorded as a started activity with the
        // request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Returns the grant by hand: two zeros, which is PackageManager.PERMISSION_GRANTED for
        // both permissions, sent with the request code the activity asked with.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, storage, new int[2]);
        assertTrue(!explain.isShowing());
        // The explanation dialog has closed, and only now is ImageSelectActivity started.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), next.getComponent().getClassName());

        ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, next).setup().get();
        select.findViewById(R.id.pub_title_menu).performClick();
        // With nothing ticked, the menu only shows a toast asking for a picture.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = select.findViewById(R.id.recycler_view);
        Media.layout(grid);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Newest first: newest, middle, old. Ticked: old, then newest.
        Media.tap(grid, 2);
        Media.tap(grid, 0);
        Media.tap(grid, 1);
        // Position 1 (middle) is tapped twice, so the second tap unticks it and leaves old, then
        // newest.
        Media.tap(grid, 1);
        select.findViewById(R.id.pub_title_menu).performClick();
        next = shadowOf(select).getNextStartedActivity();
        assertEquals(Arrays.asList(old, newest), next.getStringArrayListExtra("key_common"));

        ImageParseActivity parse = Robolectric.buildActivity(ImageParseActivity.class, next).setup().get();
        // Waits until the original path of old no longer appears in imagePaths; the list still
        // holds two entries.
        until(() -> !parse.imagePaths.contains(old));
        assertEquals(2, parse.imagePaths.size());
        ((SeekBar) parse.findViewById(R.id.seekbar)).setProgress(3);
        View play = parse.findViewById(R.id.iv_start_video);
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        long start = SystemClock.uptimeMillis();
        // Advances virtual time in 20 ms steps, at most 100 of them (2 s), until playback ends and
        // the button shows again.
        for (int i = 0; i < 100 && play.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(View.VISIBLE, play.getVisibility());
        // Two frames at speed 3 (100 ms each), not at speed 1 (300 ms).
        long played = SystemClock.uptimeMillis() - start;
        assertTrue(played >= 200 && played < 600);

        parse.findViewById(R.id.pub_title_menu).performClick();
        next = Media.started(parse);
        assertEquals(MakeEmojiActivity.class.getName(), next.getComponent().getClassName());
        EmojiBean bean = (EmojiBean) next.getSerializableExtra("key_common");
        StandardGifDecoder gif = Media.gif(bean.getLocalPath());
        assertEquals(2, gif.getFrameCount());
        int[] colors = {Color.RED, Color.BLUE};
        for (int color : colors) {
            gif.advance();
            assertEquals(100, gif.getNextDelay());
            // (30, 20) is the centre of each 60x40 picture; red and then blue follow the tick
            // order old, newest.
            Media.assertColor(color, gif.getNextFrame().getPixel(30, 20));
        }

        MakeEmojiActivity make = Robolectric.buildActivity(MakeEmojiActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) make.findViewById(R.id.et_input_content)).setText("你好");
        TextView caption = make.findViewById(R.id.tv_input_content);
        assertEquals("你好", caption.getText().toString());
        View palette = make.findViewById(R.id.color_tag);
        // Sends an up event at 2.5/10 of the palette's width, which picks the colour checked next.
        palette.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, palette.getWidth() * 2.5f / 10, 5));
        assertEquals(0xFFE53935, caption.getCurrentTextColor());
        ((SwitchButton) make.findViewById(R.id.tb_shadow_open)).toggle();
        // Idles one second so the switch's effect reaches the caption before the radius is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5f, caption.getShadowRadius(), 0);
        View content = make.findViewById(R.id.rl_content);
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        content.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 25));
        // Down at (10,10) and move to (30,25) shift the caption by the x difference, 30 - 10 = 20.
        assertEquals(20f, caption.getTranslationX(), 0);

        make.findViewById(R.id.pub_title_menu).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof ShareEmojiDialog);
        // Saving writes one LitePal record holding the caption and the GIF flag.
        List<EmojiMakeBean> made = LitePal.findAll(EmojiMakeBean.class);
        assertEquals(1, made.size());
        assertEquals("你好", made.get(0).getF_Title());
        assertEquals(1, made.get(0).isGif());

        // a second generate starts again from the pictures: with the text cleared, the frames are plain
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) make.findViewById(R.id.et_input_content)).setText("");
        make.findViewById(R.id.pub_title_menu).performClick();
        // The second save is detected by a second record appearing.
        until(() -> LitePal.findAll(EmojiMakeBean.class).size() == 2);
        StandardGifDecoder again = Media.gif(LitePal.findAll(EmojiMakeBean.class).get(1).getLocalPath());
        for (int color : colors) {
            again.advance();
            Bitmap frame = again.getNextFrame();
            // Samples every second pixel in both directions; each must be the frame's plain
            // colour, so no caption was drawn on these frames.
            for (int x = 0; x < frame.getWidth(); x += 2) {
                for (int y = 0; y < frame.getHeight(); y += 2) {
                    Media.assertColor(color, frame.getPixel(x, y));
                }
            }
        }
    }
}

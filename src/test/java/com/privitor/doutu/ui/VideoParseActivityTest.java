/*
 * Covers turning video into GIFs. From the home screen's video-to-GIF entry, a picked video goes
 * to VideoParseActivity, which pulls frames into a strip and hands a GIF, through an EmojiBean, to
 * MakeEmojiActivity. From the My tab, VideoActivity records a clip, builds a GIF from it and opens
 * MakeGifDialog. A second test checks the 15 000 ms duration limit at its boundary. The video
 * helper registers fake clips with Robolectric's media shadows, and native graphics mode gives the
 * bitmaps real pixels for the colour checks.
 */
package com.privitor.doutu.ui;

import static com.privitor.doutu.testing.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.privitor.doutu.R;
import com.privitor.doutu.custom.MakeGifDialog;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.testing.Media;
import com.privitor.doutu.testing.Screens;
import com.privitor.doutu.util.AdWatchManager2;
import com.thl.doutuframe.bean.EmojiBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoParseActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** Home -> 视频转GIF -> picked video -> frames -> GIF -> caption screen; My tab -> record -> GIF -> make. */
    @Test
    public void videosBecomeGifs() throws Exception {
        // Storage permissions are granted up front, so picking, reading and writing proceed
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri picked = Uri.parse("content://media/external/video/media/7");
        // A 900 ms clip with frames at 0, 300 and 600 ms, so the frame strip should reach 3 items.
        video(picked, 900, Color.RED, Color.GREEN, Color.BLUE);
        // The app reads the real clock, DateUtils.isToday Robolectric's: one time for both.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        HomeActivity home = Screens.home(0);
        new AdWatchManager2(home).incrementWatchCount();

        home.findViewById(R.id.iv_circleoffriends1).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The entry asks for a pick from the external video collection, and the picked uri is fed
        // back as a result.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoParseActivity.class.getName(), next.getComponent().getClassName());

        // The controller is kept so the screen's lifecycle can be driven to destroy later, after
        // the GIF is made.
        ActivityController<VideoParseActivity> screen = Robolectric.buildActivity(VideoParseActivity.class, next).setup();
        VideoParseActivity parse = screen.get();
        RecyclerView strip = parse.findViewById(R.id.recycler_view);
        // Frames appear in the strip asynchronously, so the test waits until all three are
        // present.
        until(() -> strip.getAdapter().getItemCount() == 3);
        parse.findViewById(R.id.pub_title_menu).performClick();
        next = Media.started(parse);
        assertEquals(MakeEmojiActivity.class.getName(), next.getComponent().getClassName());
        // closing the screen releases its player
        Field player = VideoParseActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        screen.pause().stop().destroy();
        // Pause, stop and destroy must leave the player in END, the state it enters once released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) player.get(parse)).getState());
        // The GIF's file path travels in the EmojiBean under "key_common".
        StandardGifDecoder gif = Media.gif(((EmojiBean) next.getSerializableExtra("key_common")).getLocalPath());
        assertEquals(3, gif.getFrameCount());
        // Frames come out in the clip's order. Each has a 300 ms delay, matching the frame
        // spacing, and pixel (20, 20) lies inside the 40×40 solid-colour source frame.
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            gif.advance();
            assertEquals(300, gif.getNextDelay());
            Media.assertColor(color, gif.getNextFrame().getPixel(20, 20));
        }

        home.findViewById(R.id.main_rb_my).performClick();
        // Idling lets the tab switch finish, so the My tab's views are in place before they are
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.ll_pic_select2).performClick();
        next = shadowOf(home).getNextStartedActivity();
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        // Cancel with no video yet only toasts.
        activity.findViewById(R.id.bt_cancel).performClick();
        assertEquals("请选择视频文件", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.bt_take).performClick();
        Intent take = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, take.getAction());
        // The app names where the camera writes. The clip is registered at that uri before the
        // result comes back: 600 ms with frames at 0 and 300 ms, so 2 GIF frames.
        Uri recorded = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        video(recorded, 600, Color.BLUE, Color.RED);
        // No data intent is needed, because the app already knows the output uri it asked for.
        shadowOf(activity).receiveResult(take, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vv_video).getVisibility());
        // With a video loaded, cancel builds the GIF. The preview becomes visible only once the
        // GIF is done.
        activity.findViewById(R.id.bt_cancel).performClick();
        View shown = activity.findViewById(R.id.iv_pic_show);
        until(() -> shown.getVisibility() == View.VISIBLE);
        assertEquals(2, Media.gif(activity.newFilePath).getFrameCount());
        activity.findViewById(R.id.bt_make).performClick();
        // Make opens MakeGifDialog for the finished GIF.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MakeGifDialog);
    }

    /** Clips up to 15 000 ms open; a longer one is refused with a note. */
    @Test
    public void onlyClipsOfFifteenSecondsOpen() {
        // The two uris differ only in registered duration, one 1 ms over the limit and one exactly
        // at it, so the limit is inclusive.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        Uri longer = Uri.parse("content://media/external/video/media/1");
        Uri limit = Uri.parse("content://media/external/video/media/2");
        video(longer, 15001);
        video(limit, 15000);
        VideoParseActivity.openActivity(activity, longer);
        assertEquals("注：只支持15秒的动画哦", ShadowToast.getTextOfLatestToast());
        // A refused clip starts nothing, and only the toast reports it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        VideoParseActivity.openActivity(activity, limit);
        // An accepted clip is passed on under "key_common".
        assertEquals(limit, shadowOf(activity).getNextStartedActivity().getParcelableExtra("key_common"));
    }

    /** A video of duration ms with a frame of each color every 300 ms, for the retriever and the player. */
    static void video(Uri uri, int duration, int... colors) {
        // Both shadows look clips up by this DataSource, so the uri given here must match the one
        // the app later opens.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        // The duration is stored as a decimal string, as real retriever metadata is.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        for (int i = 0; i < colors.length; i++) {
            Bitmap frame = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colors[i]);
            // Frame times are in microseconds: i × 300 000 µs puts frame i at i × 300 ms, so
            // colours RED, GREEN, BLUE sit at 0, 300 and 600 ms.
            ShadowMediaMetadataRetriever.addFrame(source, i * 300_000L, frame);
        }
        // The player gets the same duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(duration, 0));
    }
}

package com.privitor.doutu.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.blankj.utilcode.util.UriUtils;
import com.privitor.doutu.R;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.testing.Idle;
import com.privitor.doutu.ui.DoutuActivity;
import com.privitor.doutu.util.AdWatchManager;
import com.privitor.doutu.util.AdWatchManager2;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiCollectBean;
import com.thl.doutuframe.config.AppFileConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.List;

/** The share dialog of an emoji opened from the 最新表情 tab. */
@RunWith(RobolectricTestRunner.class)
public class ShareEmojiDialogTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Returns the shared file's uri. A chooser intent is unwrapped first, so the assertions hold
     * whether the dialog starts the target directly or through a chooser.
     */
    private static Uri stream(Intent intent) {
        Intent sent = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        return sent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void sharesCollectsSavesAndSends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen starts, so the app's storage checks find both permissions
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DoutuActivity activity = Robolectric.buildActivity(DoutuActivity.class, new Intent(app, DoutuActivity.class).putExtra("key_type", 0)).setup().get();
        View root = activity.getWindow().getDecorView();
        // The list fills from the backend asynchronously, so the test polls for the row before
        // tapping it.
        Idle.until(() -> Idle.emoji(root, "无语") != null);
        Idle.emoji(root, "无语").performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof ShareEmojiDialog);
        ShareEmojiDialog share = (ShareEmojiDialog) ShadowDialog.getLatestDialog();
        EmojiBean bean = share.dataBean;
        // The chosen emoji must be a GIF (isGif 1): the first two targets below get a .jpg copy,
        // and the rest get the untouched file.
        assertEquals(1, bean.isGif());
        Uri original = UriUtils.file2Uri(new File(bean.getLocalPath()));
        ShadowActivity shown = shadowOf(activity);

        share.findViewById(R.id.share_wechat).performClick();
        // The first WeChat tap starts nothing. A share arrives only after tv_exit is pressed on
        // the dialog that tap opened, and it may arrive later, hence the wait.
        assertNull(shown.getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
        Idle.until(() -> shown.peekNextStartedActivity() != null);
        Uri copy = stream(shown.getNextStartedActivity());
        // The WeChat and QQ shares carry a .jpg file rather than the original GIF.
        assertTrue(copy.getPath().endsWith(".jpg"));
        share.findViewById(R.id.share_qq).performClick();
        assertTrue(stream(shown.getNextStartedActivity()).getPath().endsWith(".jpg"));

        share.findViewById(R.id.share_wechat_friends).performClick();
        Intent moments = shown.getNextStartedActivity();
        assertEquals(SystemShareHelper.Client.WeChat.getComponentName(), moments.getComponent());
        // Moments and the plain send both get the original file's uri. Moments goes straight to
        // WeChat's component with type image/gif.
        assertEquals(original, stream(moments));
        assertEquals("image/gif", moments.getType());
        share.findViewById(R.id.share_send).performClick();
        assertEquals(original, stream(shown.getNextStartedActivity()));

        share.findViewById(R.id.share_save).performClick();
        // Saving copies the file into the camera folder as <id>.gif with the same length, and
        // passes the path to the media scanner.
        File saved = new File(AppFileConfig.getCameraFolder(), bean.getId() + ".gif");
        assertEquals(new File(bean.getLocalPath()).length(), saved.length());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

        View collect = share.findViewById(R.id.share_collect);
        collect.performClick();
        List<EmojiCollectBean> collected = LitePal.findAll(EmojiCollectBean.class);
        // Collecting stores exactly one row for this emoji and hides the collect button.
        assertEquals(1, collected.size());
        assertEquals("e005", collected.get(0).getF_Id());
        assertEquals(View.GONE, collect.getVisibility());
        share.dismiss();
        // A fresh dialog for the same bean hides the button as well, so the collected state
        // outlives the first dialog.
        new ShareEmojiDialog(activity).setDataBean(bean).show();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.share_collect).getVisibility());
    }

    @Test
    public void aWatchedVideoFreesSharingForTheRestOfTheDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AdWatchManager watches = new AdWatchManager(activity);
        // With no recorded watch, neither check passes. One increment makes both pass, while
        // AdWatchManager2 on the same activity still reports not free.
        assertFalse(watches.isFreeToday());
        assertFalse(watches.isCurrentlyAvailable());
        watches.incrementWatchCount();
        assertTrue(watches.isFreeToday());
        assertTrue(watches.isCurrentlyAvailable());
        assertFalse(new AdWatchManager2(activity).isFreeToday());

        // 24 * 60 * 60 * 1000 = 86,400,000 ms, a watch time exactly one day back. It is written
        // with commit so it is stored before the next check, and both checks then fail again.
        long yesterday = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        activity.getSharedPreferences("ad_watch", 0).edit().putLong("watch_time", yesterday).commit();
        assertFalse(watches.isFreeToday());
        assertFalse(watches.isCurrentlyAvailable());
    }
}

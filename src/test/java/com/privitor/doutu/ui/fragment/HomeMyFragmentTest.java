/*
 * Checks the settings on the My tab. The share switch flips both its label and its stored
 * preference. Cache clear reports at once when nothing needs asking, but asks for confirmation
 * before deleting cached files. The privacy and third-party lists open their configured addresses.
 * Cancelling privacy runs through two dialogs, then clears the app's user data and ends the
 * process; the test refuses that exit through a SecurityManager so it can check the result.
 */
package com.privitor.doutu.ui.fragment;

import static com.privitor.doutu.testing.Screens.dialog;
import static com.privitor.doutu.testing.Screens.startOnMyTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.privitor.doutu.R;
import com.privitor.doutu.custom.AgainCancelPrivacyDialog;
import com.privitor.doutu.custom.CancelPrivacyDialog;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.ui.HomeActivity;
import com.thl.doutuframe.config.AppConfig;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.doutuframe.config.PreferenceConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class HomeMyFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void settingsToggleShareClearCacheOpenListsAndCancelPrivacy() throws Exception {
        HomeActivity home = startOnMyTab();

        TextView share = home.findViewById(R.id.tv_share_setting);
        // The share switch starts off. Each tap flips the label and the stored "setting_of_share"
        // flag together.
        assertEquals("关闭", share.getText().toString());
        home.findViewById(R.id.ll_share_setting).performClick();
        assertEquals("打开", share.getText().toString());
        assertTrue(PreferenceConfig.getKeyValue("setting_of_share", Boolean.class));
        home.findViewById(R.id.ll_share_setting).performClick();
        assertEquals("关闭", share.getText().toString());
        assertFalse(PreferenceConfig.getKeyValue("setting_of_share", Boolean.class));

        home.findViewById(R.id.ll_cache_clear).performClick();
        // This first clear runs before any file is written, and it only toasts.
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        File cached = new File(AppFileConfig.getCacheFile(), "made/a.gif");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        // With a file under the cache directory, the clear asks first, so the file survives until
        // the positive button is pressed.
        home.findViewById(R.id.ll_cache_clear).performClick();
        assertTrue(cached.exists());
        dialog(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion runs after the button's click, so the looper is idled before the file is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());

        home.findViewById(R.id.ll_privacy_list).performClick();
        assertEquals(AppConfig.url_privacy_list, shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        home.findViewById(R.id.ll_others_list).performClick();
        assertEquals(AppConfig.url_others_list, shadowOf(home).getNextStartedActivity().getStringExtra("url"));

        home.findViewById(R.id.ll_cancel_secret_privacy).performClick();
        // Ten seconds of scheduled main-looper time run any delayed work, so the first dialog is
        // showing before it is looked up.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        dialog(CancelPrivacyDialog.class).findViewById(R.id.tv_sure).performClick();
        // the app ends its process after clearing its data: refuse the exit to keep the test running
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets every other check pass, including installing and
            // removing this manager, so only exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exit status goes into the message, so the catch can check that it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog(AgainCancelPrivacyDialog.class).findViewById(R.id.tv_sure).performClick();
            // Reaching this line means no exit was attempted.
            fail("the process should end");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The manager is removed even when the assertion fails, so later code can exit
            // normally.
            System.setSecurityManager(null);
        }
        // Robolectric's ActivityManager shadow records that the app's user data was cleared before
        // the exit.
        assertTrue(shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
    }
}

/*
 * Tests HomeActivity. The first test logs a user in through HttpVipMethodUtils, drops the
 * in-memory user and raises the backend's version code. It then goes from IndexActivity's confirm
 * button to HomeActivity and expects the same uid logged in again, the update dialog, and an
 * advideo_limit of 2. Next it switches the bottom tabs, which hide and show fragments kept between
 * switches, and checks the exit dialog on back. The other tests check that back finishes at once
 * on a HomeActivity built directly, and that only version code 2, not 1, brings the download
 * dialog.
 */
package com.privitor.doutu.ui;

import static com.privitor.doutu.testing.Idle.until;
import static com.privitor.doutu.testing.Screens.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privitor.doutu.DouApplication;
import com.privitor.doutu.R;
import com.privitor.doutu.custom.CheckServiceHelper;
import com.privitor.doutu.custom.ClosedAdvertDialog;
import com.privitor.doutu.custom.DownloadDialog;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.ui.fragment.DIYFragment;
import com.privitor.doutu.ui.fragment.HomeFragment;
import com.privitor.doutu.ui.fragment.HomeMyFragment;
import com.privitor.doutu.util.SPUtils;
import com.thl.doutuframe.bean.vip.HttpVipMethodUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Returns the first fragment of the given class in the activity's fragment manager, hidden or
     * not, or null when there is none.
     */
    private static Fragment tab(HomeActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void startLogsInOffersNewerVersionSetsLimitAndSwitchesCachedTabs() throws Exception {
        DouApplication app = DouApplication.getmContext();
        HttpVipMethodUtils.userBinder("wx", "wx-home", "", "小明", "");
        // Login completes asynchronously; the uid of this first login is the one the restart must
        // bring back.
        until(app::isLogin);
        String uid = app.mUser.getUid();
        app.mUser = null;
        backend.server().data().getAsJsonObject("version").addProperty("versionCode", 2);

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Confirm on IndexActivity only records the next start; HomeActivity is built from that
        // intent.
        index.findViewById(R.id.bt_confirm).performClick();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
        // The login, the update dialog and the stored limit all arrive asynchronously, so one wait
        // covers all three.
        until(() -> app.isLogin() && dialog(DownloadDialog.class) != null && SPUtils.get(app, "advideo_limit", 0).equals(2));
        assertEquals(uid, app.mUser.getUid());
        dialog(DownloadDialog.class).dismiss();

        assertTrue(((Checkable) activity.findViewById(R.id.main_rb_home)).isChecked());
        assertFalse(tab(activity, HomeFragment.class).isHidden());
        activity.findViewById(R.id.main_rb_diy).performClick();
        // Tab switches go through fragment transactions, which run only once the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment diy = tab(activity, DIYFragment.class);
        assertFalse(diy.isHidden());
        assertTrue(tab(activity, HomeFragment.class).isHidden());
        activity.findViewById(R.id.main_rb_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(diy.isHidden());
        assertFalse(tab(activity, HomeMyFragment.class).isHidden());
        assertTrue(((Checkable) activity.findViewById(R.id.main_rb_my)).isChecked());
        assertFalse(((Checkable) activity.findViewById(R.id.main_rb_diy)).isChecked());
        assertEquals(0xFFFF9800, ((TextView) activity.findViewById(R.id.main_rb_my).findViewById(R.id.check_item_text)).getCurrentTextColor());
        activity.findViewById(R.id.main_rb_diy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same instance comes back: returning to a tab shows the fragment kept from before
        // instead of making a new one.
        assertSame(diy, tab(activity, DIYFragment.class));
        assertFalse(diy.isHidden());

        activity.onBackPressed();
        ClosedAdvertDialog closed = dialog(ClosedAdvertDialog.class);
        assertTrue(closed.isShowing());
        // Cancel closes the dialog and keeps the activity open; the second back brings the dialog
        // again, and exit finishes the activity.
        closed.findViewById(R.id.tv_cancel).performClick();
        assertFalse(closed.isShowing() || activity.isFinishing());
        activity.onBackPressed();
        closed.findViewById(R.id.tv_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutConsentBackFinishesAtOnce() {
        // Built directly rather than started from IndexActivity's confirm, so back finishes at
        // once without the exit dialog.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(dialog(ClosedAdvertDialog.class));
    }

    @Test
    public void updateIsOfferedOnlyForAHigherVersionCode() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        backend.server().data().getAsJsonObject("version").addProperty("versionCode", 1);
        // With versionCode 1 the check only toasts that the app is current; the same check with 2
        // shows the DownloadDialog.
        new CheckServiceHelper(activity, true).start();
        until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialog(DownloadDialog.class));
        backend.server().data().getAsJsonObject("version").addProperty("versionCode", 2);
        new CheckServiceHelper(activity, true).start();
        until(() -> dialog(DownloadDialog.class) != null);
        assertTrue(dialog(DownloadDialog.class).isShowing());
    }
}

package com.privitor.doutu.ui;

import static com.privitor.doutu.testing.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import com.tino.daily_active.utils.DASPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** The latest shown dialog of that type, or null. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** Starts the home screen after consent and opens the My tab. */
    public static HomeActivity startOnMyTab() {
        DASPUtils.put(DouApplication.getmContext(), "is_agreement", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.main_rb_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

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
        until(app::isLogin);
        String uid = app.mUser.getUid();
        app.mUser = null;
        backend.server().data().getAsJsonObject("version").addProperty("versionCode", 2);

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.bt_confirm).performClick();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
        until(() -> app.isLogin() && dialog(DownloadDialog.class) != null && SPUtils.get(app, "advideo_limit", 0).equals(2));
        assertEquals(uid, app.mUser.getUid());
        dialog(DownloadDialog.class).dismiss();

        assertTrue(((Checkable) activity.findViewById(R.id.main_rb_home)).isChecked());
        assertFalse(tab(activity, HomeFragment.class).isHidden());
        activity.findViewById(R.id.main_rb_diy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment diy = tab(activity, DIYFragment.class);
        assertFalse(diy.isHidden());
        assertTrue(tab(activity, HomeFragment.class).isHidden());
        activity.findViewById(R.id.main_rb_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment my = tab(activity, HomeMyFragment.class);
        assertTrue(diy.isHidden());
        activity.findViewById(R.id.main_rb_diy).performClick();
        activity.findViewById(R.id.main_rb_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(diy, tab(activity, DIYFragment.class));
        assertSame(my, tab(activity, HomeMyFragment.class));
        assertFalse(my.isHidden());
        assertTrue(((Checkable) activity.findViewById(R.id.main_rb_my)).isChecked());
        assertFalse(((Checkable) activity.findViewById(R.id.main_rb_diy)).isChecked());
        assertEquals(0xFFFF9800, ((TextView) activity.findViewById(R.id.main_rb_my).findViewById(R.id.check_item_text)).getCurrentTextColor());

        activity.onBackPressed();
        ClosedAdvertDialog closed = dialog(ClosedAdvertDialog.class);
        assertTrue(closed.isShowing());
        closed.findViewById(R.id.tv_cancel).performClick();
        assertFalse(closed.isShowing() || activity.isFinishing());
        activity.onBackPressed();
        closed.findViewById(R.id.tv_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutConsentBackFinishesAtOnce() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(dialog(ClosedAdvertDialog.class));
    }

    @Test
    public void updateIsOfferedOnlyForAHigherVersionCode() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int code : new int[]{1, 0}) {
            backend.server().data().getAsJsonObject("version").addProperty("versionCode", code);
            ShadowToast.reset();
            new CheckServiceHelper(activity, true).start();
            until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(dialog(DownloadDialog.class));
        }
        backend.server().data().getAsJsonObject("version").addProperty("versionCode", 2);
        new CheckServiceHelper(activity, true).start();
        until(() -> dialog(DownloadDialog.class) != null);
        assertTrue(dialog(DownloadDialog.class).isShowing());
    }
}

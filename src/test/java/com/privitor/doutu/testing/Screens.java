package com.privitor.doutu.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.privitor.doutu.R;
import com.privitor.doutu.ui.HomeActivity;
import com.tino.daily_active.utils.DASPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Reaching screens as a user does, and touching them. */
public final class Screens {

    /** The home screen after consent, on the tab whose button is given (0: the first tab). */
    public static HomeActivity home(int tab) {
        DASPUtils.put(RuntimeEnvironment.getApplication(), "is_agreement", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        if (tab != 0) {
            home.findViewById(tab).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    public static HomeActivity startOnMyTab() {
        return home(R.id.main_rb_my);
    }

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

    public static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /** A finger moved from one height to another (fractions of the view's height), in steps. */
    public static void drag(View view, float from, float to) {
        shadowOf(Looper.getMainLooper()).idle();
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, view.getHeight() * from, 0));
        for (int i = 1; i <= 10; i++) {
            float y = view.getHeight() * (from + (to - from) * i / 10);
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, view.getHeight() * to, 0));
    }
}

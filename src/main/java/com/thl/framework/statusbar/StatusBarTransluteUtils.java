/*
 * Wraps one activity so status bar calls can be chained: each setter changes that activity's
 * window and returns the same wrapper.
 */
package com.thl.framework.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Makes the status bar transparent, with dark or light status bar text.
 */
public class StatusBarTransluteUtils {

    private final Activity activity;

    private StatusBarTransluteUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarTransluteUtils newInstance(Activity activity) {
        return new StatusBarTransluteUtils(activity);
    }

    public StatusBarTransluteUtils setStatusBarTransparent() {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        return this;
    }

    public StatusBarTransluteUtils setTextBlack(boolean black) {
        View decor = activity.getWindow().getDecorView();
        // Only the light-status-bar bit is set or cleared, so other system UI flags stay; with it
        // set the bar draws dark text and icons.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(black ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return this;
    }
}

/*
 * Checks, on a bare activity, three things about the dialog: its confirm control counts down
 * before it can be used, pressing it runs the callback once and closes the dialog, and cancelling
 * closes the dialog without ever running the callback.
 */
package com.privitor.doutu.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.privitor.doutu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CancelPrivacyDialogTest {

    @Test
    public void confirmWaitsTenSecondsAndCancelNeverConfirms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array serves as a counter that the lambdas can change while the variable
        // itself stays effectively final.
        int[] confirmed = {0};
        CancelPrivacyDialog dialog = new CancelPrivacyDialog(activity, () -> confirmed[0]++);
        dialog.show();
        TextView sure = dialog.findViewById(R.id.tv_sure);
        // Main-looper time is advanced by hand. After 1 s the label shows the count 8. At 9.5 s
        // confirm is still neither enabled nor clickable. At 10 s it is enabled and shows the
        // plain label.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("确定（8）", sure.getText().toString());
        ShadowLooper.idleMainLooper(8500, TimeUnit.MILLISECONDS);
        assertFalse(sure.isEnabled() || sure.isClickable());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(sure.isEnabled());
        assertEquals("确定", sure.getText().toString());
        sure.performClick();
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isShowing());

        CancelPrivacyDialog cancelled = new CancelPrivacyDialog(activity, () -> confirmed[0]++);
        cancelled.show();
        cancelled.findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(cancelled.isShowing());
        assertEquals(1, confirmed[0]);
    }
}

/*
 * Reaches EmojiPackageActivity the way a user does, by tapping the first row of DoutuActivity's
 * package tab. It then checks the opened package: its title, its four pictures, that pulling past
 * them only brings the all-loaded toast and adds nothing, and that tapping a picture leads to the
 * storage explanation dialog.
 */
package com.privitor.doutu.ui;

import static com.privitor.doutu.testing.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.holder.EmojiPackageDataHolder;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.testing.Screens;
import com.thl.thl_advertlibrary.dialog.PermissionExplainDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmojiPackageActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void packagePagesItsPicturesAndATapOpensThePicture() throws Exception {
        Intent browse = new Intent(RuntimeEnvironment.getApplication(), DoutuActivity.class).putExtra("key_type", 2);
        DoutuActivity doutu = Robolectric.buildActivity(DoutuActivity.class, browse).setup().get();
        // Finds page 2's list through its key_type argument, using the helper from
        // DoutuActivityTest.
        RecyclerView rows = DoutuActivityTest.tab(doutu, 2);
        until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        ((EmojiPackageDataHolder.EmojiViewHolder) rows.findViewHolderForAdapterPosition(0)).itemView.performClick();
        Intent open = shadowOf(doutu).getNextStartedActivity();

        EmojiPackageActivity activity = Robolectric.buildActivity(EmojiPackageActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View swipe = activity.findViewById(R.id.swipe_refresh_layout);
        assertEquals("打工人套图", ((TextView) activity.findViewById(R.id.pub_title_text)).getText().toString());
        assertEquals(4, list.getAdapter().getItemCount());
        // Drags again on each check, so a drag that lands while the first load is still running
        // does not stall the test.
        until(() -> {
            Screens.drag(swipe, 0.9f, 0.1f);
            return "已经加载完了".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(4, list.getAdapter().getItemCount());

        // The tap reaches EmojiUtil.dealEmoji, which first asks for storage (its path on is ShareEmojiDialogTest's).
        list.scrollToPosition(0);
        // After the scroll, waits until the first row has a bound holder again before tapping it.
        until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof PermissionExplainDialog);
    }
}

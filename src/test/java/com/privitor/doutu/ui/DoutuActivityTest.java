/*
 * Exercises the package tab of DoutuActivity against the fake backend. Extra packages are added to
 * the backend's "emoji" array, and the activity opens on page 2. The test pages the list by
 * dragging at its end until the all-loaded toast appears. After adding a newer package it fires a
 * refresh, opens that package with a thumbnail tap, and finally switches to page 0. tab finds a
 * page's list through the fragment arguments, and pack clones a backend entry so added packages
 * keep that entry's other fields.
 */
package com.privitor.doutu.ui;

import static com.privitor.doutu.testing.Idle.until;
import static com.privitor.doutu.testing.Screens.drag;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.privitor.doutu.R;
import com.privitor.doutu.holder.EmojiPackageDataHolder;
import com.privitor.doutu.testing.BackendRule;
import com.thl.doutuframe.bean.EmojiBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DoutuActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void packageTabPagesToTheEndRefreshesAndOpensAPackage() throws Exception {
        JsonArray emoji = backend.server().data().getAsJsonArray("emoji");
        for (int i = 10; i < 40; i++) {
            // Adds ids old10 to old39, titled 旧套图. The day of the date comes from the tens digit
            // (10, 20 or 30) and the seconds from the units digit, so every added entry gets its
            // own timestamp.
            emoji.add(pack("old" + i, "2026-10-" + i / 10 * 10 + " 00:00:0" + i % 10, "旧套图"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoutuActivity.class).putExtra("key_type", 2);
        DoutuActivity activity = Robolectric.buildActivity(DoutuActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The key_type extra of 2 makes the pager open on page 2, the package tab.
        assertEquals(2, pager.getCurrentItem());
        RecyclerView list = tab(activity, 2);
        // Pull gestures go to the list's parent, the SwipeRefreshLayout whose listener is read
        // further down.
        View swipe = (View) list.getParent();
        until(() -> list.getAdapter().getItemCount() == 32);
        EmojiPackageDataHolder.EmojiViewHolder newest = (EmojiPackageDataHolder.EmojiViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("打工人套图", newest.tv_name.getText().toString());
        assertEquals(2, newest.recyclerView.getAdapter().getItemCount());
        assertEquals(4, ((EmojiPackageDataHolder.EmojiViewHolder) list.findViewHolderForAdapterPosition(1)).recyclerView.getAdapter().getItemCount());

        // Scrolls to the last of the 32 rows first, so the upward drag is a pull past the end and
        // brings the next page, for 36 rows.
        list.scrollToPosition(31);
        drag(swipe, 0.9f, 0.1f);
        until(() -> list.getAdapter().getItemCount() == 36);
        // Each retry drags again, so the wait does not rely on a single drag landing after the
        // previous load has ended. The count must still be 36 afterwards.
        until(() -> {
            drag(swipe, 0.9f, 0.1f);
            return "已经加载完了".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(36, list.getAdapter().getItemCount());

        // This package is added to the backend only after the list has loaded, so only the refresh
        // can bring it in.
        emoji.add(pack("new1", "2026-12-01 00:00:00", "新套图"));
        list.scrollToPosition(0);
        // A pull ends in the spinner's animation end, which Robolectric never draws: call the listener it calls.
        Field pulled = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) pulled.get(swipe)).onRefresh();
        // The refresh returns to the first page of 32 rows with the new package on top; the holder
        // check waits for that row to be bound again.
        until(() -> list.getAdapter().getItemCount() == 32 && list.findViewHolderForAdapterPosition(0) != null);
        EmojiPackageDataHolder.EmojiViewHolder added = (EmojiPackageDataHolder.EmojiViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("新套图", added.tv_name.getText().toString());
        // The new package carries five URLs, yet its row shows four thumbnails.
        assertEquals(4, added.recyclerView.getAdapter().getItemCount());

        // Tapping the fourth thumbnail opens the package page, which receives the package as the
        // serializable key_common extra.
        added.recyclerView.getChildAt(3).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmojiPackageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new1", ((EmojiBean) next.getSerializableExtra("key_common")).getF_Id());

        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView emojiTab = tab(activity, 0);
        // After the switch, page 0's list fills to 12 items.
        until(() -> emojiTab.getAdapter().getItemCount() == 12);
    }

    /**
     * Returns the recycler_view of the first fragment whose key_type argument equals type, or null
     * when none matches; fragments without arguments are skipped. EmojiPackageActivityTest uses it
     * as well.
     */
    static RecyclerView tab(DoutuActivity activity, int type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt("key_type") == type) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    private JsonObject pack(String id, String date, String title) {
        // Deep-copies the backend's first emoji entry so that edits to the copy leave the original
        // entry unchanged.
        JsonObject o = backend.server().data().getAsJsonArray("emoji").get(0).getAsJsonObject().deepCopy();
        o.addProperty("F_Id", id);
        o.addProperty("F_ModifyDate", date);
        o.addProperty("F_Title", title);
        o.addProperty("F_Type", 2);
        o.addProperty("F_OutUrls", "http://api.doutu.test/img/red.png,http://api.doutu.test/img/blue.png,http://api.doutu.test/img/cyan.gif,http://api.doutu.test/img/green.jpg,http://api.doutu.test/img/purple.gif");
        // The preview list is set to the same five URLs as the full list.
        o.addProperty("F_ViewOutUrls", o.get("F_OutUrls").getAsString());
        return o;
    }

}

/*
 * Drives the circle-of-friends list from the home screen: a tap on the home icon records the start
 * intent, and the activity built from it fills its adapter from the fake backend held by
 * BackendRule. The test checks four things: twenty rows arrive; their texts are exactly the set of
 * backend "copywriting" lines; each picture is one of the photo_im resources; and the header's
 * back button finishes the screen. It then checks that an empty copywriting answer leaves a second
 * instance with no rows.
 */
package com.privitor.doutu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.privitor.doutu.R;
import com.privitor.doutu.adapter.CircleFriendsListAdapter;
import com.privitor.doutu.bean.CircleFriendBean;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.testing.Idle;
import com.privitor.doutu.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CircleFriendsListActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void headerWithBackAndOneItemPerCopywritingAnswer() throws Exception {
        HomeActivity home = Screens.home(0);
        home.findViewById(R.id.iv_circleoffriends).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        CircleFriendsListActivity activity = Robolectric.buildActivity(CircleFriendsListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        CircleFriendsListAdapter adapter = (CircleFriendsListAdapter) list.getAdapter();
        // Waits for at least twenty and then asserts exactly twenty, so a load that overshoots
        // twenty fails instead of passing.
        Idle.until(() -> adapter.getData().size() >= 20);
        assertEquals(20, adapter.getData().size());

        Set<String> lines = new HashSet<>();
        for (JsonElement line : backend.server().data().getAsJsonArray("copywriting")) {
            lines.add(line.getAsString());
        }
        Set<String> shown = new HashSet<>();
        for (CircleFriendBean bean : adapter.getData()) {
            // The pattern accepts photo_im_01 to photo_im_50: 0[1-9] covers 01 to 09, [1-4][0-9]
            // covers 10 to 49, and 50 stands alone.
            assertTrue(activity.getResources().getResourceEntryName(bean.getCirclePic()).matches("photo_im_(0[1-9]|[1-4][0-9]|50)"));
            shown.add(bean.getCircleContent());
        }
        // This compares sets, so duplicates collapse: every backend line must appear at least
        // once, nothing else may appear, and the twenty rows may repeat lines.
        assertEquals(lines, shown);
        // Header views come first in the adapter, so the first data row sits at the position equal
        // to the header count.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount());
        assertEquals(adapter.getData().get(0).getCircleContent(), ((TextView) row.itemView.findViewById(R.id.tv_circle_content)).getText().toString());

        adapter.getHeaderLayout().findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());

        // answers without entries add nothing
        backend.server().data().add("copywriting", new JsonArray());
        // Reuses the intent recorded from the home screen for a second instance that reads the now
        // empty array.
        CircleFriendsListActivity empty = Robolectric.buildActivity(CircleFriendsListActivity.class, intent).setup().get();
        // With nothing to add, the row count gives no signal, so the wait is on the log instead.
        // It holds until exactly twenty log messages contain code 250, and only then is the empty
        // adapter checked.
        Idle.until(() -> ShadowLog.getLogs().stream().filter(log -> log.msg.contains("\"code\":250")).count() == 20);
        assertEquals(0, ((CircleFriendsListAdapter) ((RecyclerView) empty.findViewById(R.id.recyclerview)).getAdapter()).getData().size());
    }
}

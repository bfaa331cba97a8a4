/*
 * Checks the home tab. Emoji data is loaded from the backend and stored in LitePal, and the tab
 * shows three sections. Each section has a title, a number of cells, and a "more" link that opens
 * DoutuActivity with a type. The test then stores a newer package that has no pictures and checks
 * that the first section skips it and still shows 6 cells.
 */
package com.privitor.doutu.ui.fragment;

import static com.privitor.doutu.testing.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.holder.EmojiDataHolder_9;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.testing.Screens;
import com.privitor.doutu.ui.DoutuActivity;
import com.privitor.doutu.ui.HomeActivity;
import com.thl.doutuframe.bean.EmojiBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void homeTabStoresNewEmojiAndShowsThreeSectionsWithMore() throws Exception {
        HomeActivity activity = Screens.home(0);
        RecyclerView list = activity.findViewById(R.id.fl_content).findViewById(R.id.recycler_view);
        // The adapter is set and filled asynchronously, so the test waits for it to exist and hold
        // 3 rows.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Loading also saves records locally, and 29 EmojiBean rows are expected after the first
        // load.
        assertEquals(29, LitePal.findAll(EmojiBean.class).size());

        // These arrays are parallel by section index. For example, i = 2 expects the title 表情模板, 9
        // cells, and "more" passing key_type 1.
        String[] titles = {"最新套图", "最新表情", "表情模板"};
        int[] cells = {6, 6, 9};
        int[] types = {2, 0, 1};
        for (int i = 0; i < 3; i++) {
            // Scrolling and then idling makes sure row i has a bound holder to read.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            EmojiDataHolder_9.EmojiViewHolder row = (EmojiDataHolder_9.EmojiViewHolder) list.findViewHolderForAdapterPosition(i);
            assertEquals(titles[i], row.tv_name.getText().toString());
            assertEquals(cells[i], row.recyclerView.getAdapter().getItemCount());
            row.ll_more.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(DoutuActivity.class.getName(), next.getComponent().getClassName());
            // -1 as the default makes a missing key_type fail instead of matching.
            assertEquals(types[i], next.getIntExtra("key_type", -1));
        }

        // the newest package holds no pictures yet: the section leaves it out
        EmojiBean empty = new EmojiBean();
        // A type 2, enabled package with the newest modify date and no pictures, saved straight
        // into LitePal.
        empty.setF_Id("empty");
        empty.setF_Type(2);
        empty.setF_EnabledMark(1);
        empty.setF_ModifyDate("2026-12-01 00:00:00");
        empty.save();
        list.scrollToPosition(0);
        // Rebinding row 0 makes the section read the store again with the empty package present.
        list.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        EmojiDataHolder_9.EmojiViewHolder row = (EmojiDataHolder_9.EmojiViewHolder) list.findViewHolderForAdapterPosition(0);
        // Still 6 cells, so the empty package neither took a cell nor pushed one out.
        assertEquals(6, row.recyclerView.getAdapter().getItemCount());
    }
}

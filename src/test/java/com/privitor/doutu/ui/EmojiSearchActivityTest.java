/*
 * Covers EmojiSearchActivity opened from the home search box. The first test forces five results
 * per page and pages through twelve results by pulling at the list's end. It then checks the
 * comma-terminated history stored in PreferenceConfig and searches again from a history keyword
 * and from a hot keyword. It also clears the history, taps a result and presses cancel. The second
 * test checks that an empty keyword shows the no-content view at once and leaves the history
 * alone. pullUp waits for the previous load to end before each drag.
 */
package com.privitor.doutu.ui;

import static com.privitor.doutu.testing.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.testing.Media;
import com.privitor.doutu.testing.Screens;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayout;
import com.thl.thl_advertlibrary.dialog.PermissionExplainDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmojiSearchActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void searchPagesKeepsHistoryAndKeysSearch() throws Exception {
        EmojiSearchActivity search = openSearch();
        RecyclerView hot = search.findViewById(R.id.sb_hot).findViewById(R.id.rv_keywords);
        RecyclerView history = search.findViewById(R.id.sb_history).findViewById(R.id.rv_keywords);
        // Ten hot keywords arrive from the backend, and a fresh start has no history.
        until(() -> hot.getAdapter().getItemCount() == 10);
        assertEquals(0, history.getAdapter().getItemCount());

        // Five results per page means twelve results take three loads, reaching 5, 10 and then 12.
        search.helper.mPageSize = 5;
        search.et_input_content.setText("日常");
        search.bt_search.performClick();
        assertEquals(View.GONE, search.ll_search_keywords.getVisibility());
        // Once the keyword panel is hidden, results show in a three-column grid.
        assertEquals(3, ((GridLayoutManager) search.recyclerView.getLayoutManager()).getSpanCount());
        until(() -> search.adapter.getItemCount() == 5);
        pullUp(search);
        // a fling that reaches the new end may load the next page at once
        until(() -> search.adapter.getItemCount() >= 10);
        pullUp(search);
        // The third page holds the remaining two results, so the count stops at exactly 12.
        until(() -> search.adapter.getItemCount() == 12);
        pullUp(search);
        pullUp(search);
        assertEquals("已经加载完了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, search.adapter.getItemCount());
        // Each searched keyword is stored followed by a comma; the pulls added no entries.
        assertEquals("日常,", PreferenceConfig.getKeyValue("keys_of_history", String.class));

        EmojiSearchActivity again = openSearch();
        RecyclerView history2 = again.findViewById(R.id.sb_history).findViewById(R.id.rv_keywords);
        // Tapping a history entry fills the input and runs the search again, and the result count
        // reaches 12.
        Media.tap(history2, 0);
        assertEquals("日常", again.et_input_content.getText().toString());
        until(() -> again.adapter.getItemCount() == 12);
        RecyclerView hot2 = again.findViewById(R.id.sb_hot).findViewById(R.id.rv_keywords);
        until(() -> hot2.getAdapter().getItemCount() == 10);
        // The first hot keyword, 开心, has a single result and is appended after 日常 in the stored
        // history.
        Media.tap(hot2, 0);
        assertEquals("开心", again.et_input_content.getText().toString());
        until(() -> again.adapter.getItemCount() == 1);
        assertEquals("日常,开心,", PreferenceConfig.getKeyValue("keys_of_history", String.class));

        // The history panel's menu empties the stored string and the shown list together.
        again.findViewById(R.id.sb_history).findViewById(R.id.tv_keywords_menu).performClick();
        assertEquals("", PreferenceConfig.getKeyValue("keys_of_history", String.class));
        assertEquals(0, history2.getAdapter().getItemCount());

        // A result goes to EmojiUtil.dealEmoji, which first asks for storage (its path on is ShareEmojiDialogTest's).
        Media.tap(again.recyclerView, 0);
        until(() -> ShadowDialog.getLatestDialog() instanceof PermissionExplainDialog);

        again.findViewById(R.id.tv_cancel).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void emptyKeywordShowsNoContentWithoutARequest() throws Exception {
        EmojiSearchActivity search = openSearch();
        search.et_input_content.setText("开心");
        search.bt_search.performClick();
        until(() -> search.adapter.getItemCount() == 1);
        assertEquals(View.GONE, search.ll_no_content.getVisibility());

        search.et_input_content.setText("");
        search.bt_search.performClick();
        // No round trip: the empty result is there before the main looper runs again.
        assertEquals(View.VISIBLE, search.ll_no_content.getVisibility());
        // The empty search also clears the earlier single result.
        assertEquals(0, search.adapter.getItemCount());
        assertEquals("没有找到你想要的表情，换换其他关键词吧", search.tv_no_content.getText().toString());
        // The empty keyword left the history as the first search set it, holding only 开心.
        assertEquals("开心,", PreferenceConfig.getKeyValue("keys_of_history", String.class));
    }

    /** From the home tab's search box, as a user reaches it. */
    private static EmojiSearchActivity openSearch() {
        HomeActivity home = Screens.home(0);
        home.findViewById(R.id.ll_search).performClick();
        // The click only records the start intent; the activity is built from it by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(EmojiSearchActivity.class, intent).setup().get();
    }

    /** An upward drag released at the end of the list, once the last load is done (its spinner gone). */
    private static void pullUp(EmojiSearchActivity search) throws InterruptedException {
        SwipeRefreshLayout layout = search.swipeRefreshLayout;
        // Counts as ready only when no ProgressBar child is showing and the layout is not
        // refreshing, since either one marks a load still running.
        until(() -> {
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof ProgressBar && layout.getChildAt(i).getVisibility() != View.GONE) {
                    return false;
                }
            }
            return !layout.isRefreshing();
        });
        // Jumps to the last item, then waits until the list cannot scroll further down, so the
        // drag starts at the real end.
        search.recyclerView.scrollToPosition(search.adapter.getItemCount() - 1);
        until(() -> !search.recyclerView.canScrollVertically(1));
        Screens.drag(layout, 0.9f, 0.1f);
    }
}

package com.privitor.doutu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.custom.ShareEmojiDialog;
import com.privitor.doutu.testing.BackendRule;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayout;
import com.tino.daily_active.utils.DASPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EmojiSearchActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void searchPagesKeepsHistoryAndKeysSearch() {
        EmojiSearchActivity search = openSearch();
        RecyclerView hot = search.findViewById(R.id.sb_hot).findViewById(R.id.rv_keywords);
        RecyclerView history = search.findViewById(R.id.sb_history).findViewById(R.id.rv_keywords);
        waitFor(() -> hot.getAdapter().getItemCount() == 10);
        assertEquals(0, history.getAdapter().getItemCount());

        search.helper.mPageSize = 5;
        search.et_input_content.setText("日常");
        search.bt_search.performClick();
        assertEquals(View.GONE, search.ll_search_keywords.getVisibility());
        assertEquals(3, ((GridLayoutManager) search.recyclerView.getLayoutManager()).getSpanCount());
        waitFor(() -> search.adapter.getItemCount() == 5);
        pullUp(search);
        waitFor(() -> search.adapter.getItemCount() == 10);
        pullUp(search);
        waitFor(() -> search.adapter.getItemCount() == 12);
        pullUp(search);
        pullUp(search);
        assertEquals("已经加载完了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, search.adapter.getItemCount());
        assertEquals("日常,", PreferenceConfig.getKeyValue("keys_of_history", String.class));

        EmojiSearchActivity again = openSearch();
        RecyclerView history2 = again.findViewById(R.id.sb_history).findViewById(R.id.rv_keywords);
        tap(history2, 0);
        assertEquals("日常", again.et_input_content.getText().toString());
        waitFor(() -> again.adapter.getItemCount() == 12);
        RecyclerView hot2 = again.findViewById(R.id.sb_hot).findViewById(R.id.rv_keywords);
        waitFor(() -> hot2.getAdapter().getItemCount() == 10);
        tap(hot2, 0);
        assertEquals("开心", again.et_input_content.getText().toString());
        waitFor(() -> again.adapter.getItemCount() == 1);
        assertEquals("日常,开心,", PreferenceConfig.getKeyValue("keys_of_history", String.class));

        again.findViewById(R.id.sb_history).findViewById(R.id.tv_keywords_menu).performClick();
        assertEquals("", PreferenceConfig.getKeyValue("keys_of_history", String.class));
        assertEquals(0, history2.getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(again.recyclerView, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareEmojiDialog);

        again.findViewById(R.id.tv_cancel).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void emptyKeywordShowsNoContentWithoutARequest() {
        EmojiSearchActivity search = openSearch();
        search.et_input_content.setText("开心");
        search.bt_search.performClick();
        waitFor(() -> search.adapter.getItemCount() == 1);
        assertEquals(View.GONE, search.ll_no_content.getVisibility());

        search.et_input_content.setText("");
        search.bt_search.performClick();
        // No round trip: the empty result is there before the main looper runs again.
        assertEquals(View.VISIBLE, search.ll_no_content.getVisibility());
        assertEquals(0, search.adapter.getItemCount());
        assertEquals("没有找到你想要的表情，换换其他关键词吧", search.tv_no_content.getText().toString());
        assertEquals("开心,", PreferenceConfig.getKeyValue("keys_of_history", String.class));
    }

    /** From the home tab's search box, as a user reaches it. */
    private static EmojiSearchActivity openSearch() {
        DASPUtils.put(RuntimeEnvironment.getApplication(), "is_agreement", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(EmojiSearchActivity.class, intent).setup().get();
    }

    private static void tap(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** An upward drag released at the end of the list, once the last load is done (its spinner gone). */
    private static void pullUp(EmojiSearchActivity search) {
        SwipeRefreshLayout layout = search.swipeRefreshLayout;
        waitFor(() -> {
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof ProgressBar && layout.getChildAt(i).getVisibility() != View.GONE) {
                    return false;
                }
            }
            return !layout.isRefreshing();
        });
        search.recyclerView.scrollToPosition(search.adapter.getItemCount() - 1);
        waitFor(() -> !search.recyclerView.canScrollVertically(1));
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

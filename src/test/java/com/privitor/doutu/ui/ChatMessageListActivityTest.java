package com.privitor.doutu.ui;

import static com.privitor.doutu.testing.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.privitor.doutu.R;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageListActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void showsFirstPageRefreshesOnPullAndLoadsNextPageOnceAtTheEnd() throws Exception {
        HomeActivity home = Screens.home(0);
        home.findViewById(R.id.iv_chatmessage).performClick();
        // The list screen is built from the intent the home screen started, so it gets whatever
        // extras that tap supplied.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ChatMessageListActivity activity = Robolectric.buildActivity(ChatMessageListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page arrives asynchronously, with 20 rows.
        until(() -> adapter.getData().size() == 20);
        assertEquals("在吗？", rowText(list, 0));

        JsonObject data = backend.server().data();
        JsonArray messages = data.getAsJsonArray("chatMessages");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeLayout);
        // while the server fails, a pull stops its spinner
        data.add("chatMessages", new JsonPrimitive("down"));
        pull(swipe, list);
        // A failed refresh must still stop the spinner; otherwise this wait times out.
        until(() -> !swipe.isRefreshing());
        data.add("chatMessages", messages);
        messages.get(0).getAsJsonObject().addProperty("F_Content1", "新的第一条");
        pull(swipe, list);
        until(() -> "新的第一条".equals(rowText(list, 0)));
        // A successful pull replaces the data with the first page instead of adding to it, so
        // there are still 20 rows.
        assertEquals(20, adapter.getData().size());

        // 42 messages: two full pages, then a short one; a failed page is asked for again on retry
        for (int i = 0; i < 20; i++) {
            // Copies the first 20 entries onto the end. deepCopy keeps the copies separate from
            // the originals, whose content was just edited.
            messages.add(messages.get(i).deepCopy());
        }
        data.add("chatMessages", new JsonPrimitive("down"));
        list.scrollToPosition(adapter.getItemCount() - 1);
        // With the server down, scrolling to the end makes the next-page load fail.
        until(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail);
        data.add("chatMessages", messages);
        // loadMoreToLoading retries the failed page, which now brings the rows up to 40.
        adapter.getLoadMoreModule().loadMoreToLoading();
        until(() -> adapter.getData().size() == 40);
        list.scrollToPosition(adapter.getItemCount() - 1);
        // The third page holds the last 2 rows, making 42.
        until(() -> adapter.getData().size() == 42);
        // After the last page a second scroll to the end loads nothing more, once the looper is idle.
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Advances the main looper by one second, so any delayed load would have run before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(42, adapter.getData().size());
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
    }

    private static void pull(SwipeRefreshLayout swipe, RecyclerView list) throws Exception {
        // Drags from 10% to 90% of the layout's height in steps, which triggers the refresh.
        Screens.drag(swipe, 0.1f, 0.9f);
        // Robolectric steps view animations without drawing, so the spinner never hears its animation end: deliver it.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        // The spinner is whichever of the first two children is not the list.
        onAnimationEnd.invoke(swipe.getChildAt(0) == list ? swipe.getChildAt(1) : swipe.getChildAt(0));
    }

    private static String rowText(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null when the row at that position has no bound holder.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_chat_content1)).getText().toString();
    }
}

package com.privitor.doutu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privitor.doutu.R;
import com.privitor.doutu.testing.BackendRule;
import com.tino.daily_active.utils.DASPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageListActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void showsFirstPageRefreshesOnPullAndLoadsNextPageOnceAtTheEnd() throws Exception {
        DASPUtils.put(RuntimeEnvironment.getApplication(), "is_agreement", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_chatmessage).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ChatMessageListActivity activity = Robolectric.buildActivity(ChatMessageListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(await(() -> adapter.getData().size() == 20));
        assertEquals("在吗？", rowText(list, 0));

        backend.server().data().getAsJsonArray("chatMessages").get(0).getAsJsonObject().addProperty("F_Content1", "新的第一条");
        ViewGroup swipe = activity.findViewById(R.id.swipeLayout);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 1500; y += 10) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
        // Robolectric steps view animations without drawing, so the spinner never hears its animation end: deliver it.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        onAnimationEnd.invoke(swipe.getChildAt(0) == list ? swipe.getChildAt(1) : swipe.getChildAt(0));
        assertTrue(await(() -> "新的第一条".equals(rowText(list, 0))));
        assertEquals(20, adapter.getData().size());

        list.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(await(() -> adapter.getData().size() == 22));
        // After the last page a second scroll to the end loads nothing more.
        list.scrollToPosition(adapter.getItemCount() - 1);
        await(() -> false);
        assertEquals(22, adapter.getData().size());
    }

    private static String rowText(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_chat_content1)).getText().toString();
    }

    /** Runs the main looper until the condition holds or two seconds have passed; tells whether it holds. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}

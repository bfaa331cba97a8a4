/*
 * Lets tests wait for work that completes on the main looper. until polls a condition, and emoji
 * finds a list row by its title, so a test can wait for that row and then tap it.
 */
package com.privitor.doutu.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds: OkHttp, Glide and worker-thread callbacks arrive there.
 */
public final class Idle {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 000 ms. Each round runs queued main-looper tasks, then sleeps 20 ms
        // so worker threads can post more. The test fails with "timed out" once the deadline
        // passes and the condition is still false.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The item of a list under root whose emoji title is title, or null. */
    public static View emoji(View root, String title) {
        // Inside a RecyclerView only its direct children, the rows, are checked, and the row
        // itself is returned rather than its title view. contentEquals compares the text whatever
        // CharSequence type holds it.
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_emoji_name);
                if (name != null && title.contentEquals(name.getText())) {
                    return list.getChildAt(i);
                }
            }
        } else if (root instanceof ViewGroup) {
            // Other groups are searched depth first, so the first match in child order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = emoji(((ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

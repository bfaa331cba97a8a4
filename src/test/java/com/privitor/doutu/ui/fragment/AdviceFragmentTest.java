/*
 * Checks the feedback page reached from the My tab. An empty submission is refused with a toast. A
 * filled-in content and mobile number is submitted, and the success toast arrives later. The
 * stored list is then fetched from the server to confirm that both values were kept.
 */
package com.privitor.doutu.ui.fragment;

import static com.privitor.doutu.testing.Screens.startOnMyTab;
import static com.privitor.doutu.testing.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.privitor.doutu.R;
import com.privitor.doutu.testing.BackendRule;
import com.privitor.doutu.ui.ContainerActivity;
import com.privitor.doutu.ui.HomeActivity;
import com.thl.doutuframe.config.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AdviceFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void feedbackNeedsContentAndReachesTheBackendWithTheMobile() throws Exception {
        HomeActivity home = startOnMyTab();
        home.findViewById(R.id.ll_feed_back).performClick();
        ContainerActivity advice = Robolectric.buildActivity(ContainerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // Both fields are still empty here, so the submission stops at the missing-content toast.
        advice.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) advice.findViewById(R.id.et_input_content)).setText("希望多些模板");
        ((EditText) advice.findViewById(R.id.et_input_mobile)).setText("13800000000");
        advice.findViewById(R.id.bt_confirm).performClick();
        // The success toast appears only after the backend answers, so the test waits for it.
        until(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));

        // The list is read over HTTP from the same server base as AppConfig.url_server, not
        // through the app.
        try (InputStream kept = new URL(AppConfig.url_server + "advice/list").openStream()) {
            String list = new String(kept.readAllBytes(), StandardCharsets.UTF_8);
            // The list body is the assertion message, so a failure shows what the server holds.
            assertTrue(list, list.contains("希望多些模板") && list.contains("13800000000"));
        }
    }
}

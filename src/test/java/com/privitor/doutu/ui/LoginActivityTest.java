/*
 * Drives sign-in from the My tab of HomeActivity through LoginActivity, against the backend set up
 * by BackendRule. Each login button refuses to work until the agreement box is ticked. WeChat and
 * QQ sign-ins set their own user label and reveal the log-out and destroy rows. Logging out, or
 * destroying the account through ExitDialog, brings back the signed-out label with both rows
 * hidden.
 */
package com.privitor.doutu.ui;

import static com.privitor.doutu.testing.Screens.dialog;
import static com.privitor.doutu.testing.Screens.startOnMyTab;
import static com.privitor.doutu.testing.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.privitor.doutu.DouApplication;
import com.privitor.doutu.R;
import com.privitor.doutu.custom.ExitDialog;
import com.privitor.doutu.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Taps the user-info row and builds LoginActivity from the intent home started. It then ticks
     * the agreement box once, so the returned screen is ready to sign in.
     */
    private static LoginActivity openLogin(HomeActivity home) {
        home.findViewById(R.id.ll_user_info).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.iv_choice).performClick();
        return login;
    }

    /**
     * accountRows is the expected visibility, View.GONE or View.VISIBLE, for both the log-out row
     * and the destroy row, which always change together.
     */
    private static void assertMyTab(HomeActivity home, String name, int accountRows) {
        assertEquals(name, ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(accountRows, home.findViewById(R.id.ll_login_out).getVisibility());
        assertEquals(accountRows, home.findViewById(R.id.tv_destroy_user).getVisibility());
    }

    @Test
    public void myTabSignsInWithWechatOrQqThenLogsOutOrDestroys() throws Exception {
        DouApplication app = DouApplication.getmContext();
        HomeActivity home = startOnMyTab();
        assertMyTab(home, "戳我登录", View.GONE);

        LoginActivity login = openLogin(home);
        // A second tap unticks the box that openLogin ticked. The WeChat tap below must therefore
        // be refused with the agreement toast.
        login.findViewById(R.id.iv_choice).performClick();
        login.findViewById(R.id.ll_wx_login).performClick();
        assertEquals("请阅读并同意用户协议及隐私协议内容", ShadowToast.getTextOfLatestToast());
        // A refused sign-in neither closes the screen nor marks the app as logged in.
        assertFalse(login.isFinishing() || app.isLogin());
        login.findViewById(R.id.iv_choice).performClick();
        login.findViewById(R.id.ll_wx_login).performClick();
        // The screen closes only when sign-in completes, so the test waits on isFinishing before
        // it reads the My tab.
        until(login::isFinishing);
        assertMyTab(home, "微信用户", View.VISIBLE);
        home.findViewById(R.id.ll_login_out).performClick();
        assertMyTab(home, "戳我登录", View.GONE);

        LoginActivity qq = openLogin(home);
        // openLogin already left the box ticked, so QQ sign-in proceeds on the first tap.
        qq.findViewById(R.id.ll_qq_login).performClick();
        until(qq::isFinishing);
        assertMyTab(home, "QQ用户", View.VISIBLE);
        home.findViewById(R.id.tv_destroy_user).performClick();
        // Destroying the account asks for confirmation in an ExitDialog, and tv_exit confirms. The
        // logout then lands later, so the test waits on isLogin.
        dialog(ExitDialog.class).findViewById(R.id.tv_exit).performClick();
        until(() -> !app.isLogin());
        assertMyTab(home, "戳我登录", View.GONE);
    }
}

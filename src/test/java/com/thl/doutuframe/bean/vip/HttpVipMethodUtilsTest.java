/*
 * Checks the user lifecycle in HttpVipMethodUtils against the app's login state, the saved
 * "uid_of_login" preference and LoginEvent posts on the default EventBus. The steps run in order
 * in one method: bind, log out, bind again, destroy, then log out and destroy with nobody logged
 * in. The test object counts the events it receives through its @Subscribe method while it is
 * registered.
 */
package com.thl.doutuframe.bean.vip;

import static com.privitor.doutu.testing.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.privitor.doutu.DouApplication;
import com.privitor.doutu.testing.BackendRule;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.framework.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpVipMethodUtilsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Number of LoginEvent posts received since registering: 1 after the first bind, 2 after the
     * logout.
     */
    private int events;

    @Subscribe
    public void onEvent(LoginEvent event) {
        events++;
    }

    @Test
    public void bindKeepsTheUserUntilLogoutOrDestroy() throws Exception {
        DouApplication app = DouApplication.getmContext();
        // Registered inside try and unregistered in finally, so the default bus does not keep this
        // instance after the test.
        EventBus.getDefault().register(this);
        try {
            HttpVipMethodUtils.userBinder("wx", "wx-a", "http://api.doutu.test/img/a.png", "小明", "");
            // Binding finishes later, so login is waited for rather than asserted at once.
            until(app::isLogin);
            assertEquals("小明", app.mUser.getNickname());
            assertEquals("http://api.doutu.test/img/a.png", app.mUser.getAvatar());
            assertEquals(app.mUser.getUid(), PreferenceConfig.getKeyValue("uid_of_login", String.class));
            assertEquals(1, events);

            HttpVipMethodUtils.loginOut();
            // Logout takes effect at once: login state and the saved uid are both checked without
            // waiting.
            assertFalse(app.isLogin());
            assertEquals("", PreferenceConfig.getKeyValue("uid_of_login", String.class));
            assertEquals(2, events);

            // An empty avatar is accepted; this bind only sets up a logged-in user for
            // destroyUser.
            HttpVipMethodUtils.userBinder("wx", "wx-a", "", "小明", "");
            until(app::isLogin);
            HttpVipMethodUtils.destroyUser();
            until(() -> !app.isLogin());
            assertEquals("", PreferenceConfig.getKeyValue("uid_of_login", String.class));

            // With no user logged in, destroyUser changes no state here and ends in a toast whose
            // text starts with 网络异常.
            HttpVipMethodUtils.loginOut();
            HttpVipMethodUtils.destroyUser();
            until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络异常"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}

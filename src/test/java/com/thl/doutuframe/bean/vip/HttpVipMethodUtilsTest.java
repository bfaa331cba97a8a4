package com.thl.doutuframe.bean.vip;

import static com.privitor.doutu.testing.Idle.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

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

    private int events;

    @Subscribe
    public void onEvent(LoginEvent event) {
        events++;
    }

    @Test
    public void bindKeepsTheUserForThisDeviceUntilLogoutOrDestroy() throws Exception {
        DouApplication app = DouApplication.getmContext();
        EventBus.getDefault().register(this);
        try {
            HttpVipMethodUtils.userBinder("wx", "wx-a", "http://api.doutu.test/img/a.png", "小明", "");
            until(app::isLogin);
            String uid = app.mUser.getUid();
            assertEquals("小明", app.mUser.getNickname());
            assertEquals("http://api.doutu.test/img/a.png", app.mUser.getAvatar());
            assertEquals(uid, PreferenceConfig.getKeyValue("uid_of_login", String.class));
            assertEquals(1, events);
            app.mUser = null;
            HttpVipMethodUtils.userLogin(app, DouApplication.getCustomDeviceID());
            until(app::isLogin);
            assertEquals(uid, app.mUser.getUid());

            HttpVipMethodUtils.loginOut();
            assertFalse(app.isLogin());
            assertEquals("", PreferenceConfig.getKeyValue("uid_of_login", String.class));
            assertEquals(3, events);

            HttpVipMethodUtils.userBinder("wx", "wx-a", "", "小明", "");
            until(app::isLogin);
            assertEquals(uid, app.mUser.getUid());
            HttpVipMethodUtils.destroyUser();
            until(() -> !app.isLogin());
            assertEquals("", PreferenceConfig.getKeyValue("uid_of_login", String.class));
            HttpVipMethodUtils.userBinder("wx", "wx-a", "", "小明", "");
            until(app::isLogin);
            assertNotEquals(uid, app.mUser.getUid());

            HttpVipMethodUtils.loginOut();
            HttpVipMethodUtils.destroyUser();
            until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络异常"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}

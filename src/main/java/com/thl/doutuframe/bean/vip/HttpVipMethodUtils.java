/*
 * Calls the account endpoints and keeps the local login state in step with their replies. Each
 * user call posts form parameters and hands the reply to a UserCallback, whose two flags decide
 * whether a successful reply replaces the current user and whether failures are toasted. Within
 * this class, setUser is the one place that writes the in-memory user and the stored uid and posts
 * the login event. giftList works differently: it passes the parsed reply, or the failure,
 * straight to its caller.
 */
package com.thl.doutuframe.bean.vip;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.privitor.doutu.DouApplication;
import com.thl.doutuframe.bean.GiftConfigModel;
import com.thl.doutuframe.config.AppConfig;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.framework.event.LoginEvent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

/**
 * The account API of the server (AppConfig.url_server). The logged-in user is kept in
 * DouApplication.mUser and its uid in PreferenceConfig "uid_of_login"; every change of it posts a
 * LoginEvent. Callbacks arrive on the main thread.
 */
public class HttpVipMethodUtils {

    /**
     * Restores the user this device was bound to, if any.
     */
    public static void userLogin(Context context, String deviceId) {
        // On login, a successful reply replaces the current user, but failures stay silent
        // (setsUser true, showsError false), so a restore attempted without a network shows
        // nothing.
        OkHttpUtils.post().url(AppConfig.url_server + "user/login")
                .addParams("deviceId", deviceId).execute(new UserCallback(true, false));
    }

    /**
     * Binds an outside account to this device id; the reply's user becomes the logged-in one, and
     * failures are toasted.
     */
    public static void userBinder(String type, String openId, String avatar, String nickname, String extra) {
        OkHttpUtils.post().url(AppConfig.url_server + "user/bind")
                .addParams("type", type).addParams("openId", openId).addParams("avatar", avatar)
                .addParams("nickname", nickname).addParams("extra", extra)
                .addParams("deviceId", DouApplication.getCustomDeviceID()).execute(new UserCallback(true, true));
    }

    /**
     * Logs out here at once and unbinds this device on the server.
     */
    public static void loginOut() {
        // uid() is read here, before setUser clears it. The reply never sets the user, so a late
        // success cannot undo the local logout.
        OkHttpUtils.post().url(AppConfig.url_server + "user/logout")
                .addParams("uid", uid()).execute(new UserCallback(false, true));
        // The user is cleared at once without waiting for the server, so the app shows logged out
        // even if the request fails.
        setUser(null);
    }

    /**
     * A successful reply's data becomes the user. A reply without data therefore leaves no one
     * logged in and stores an empty uid.
     */
    public static void destroyUser() {
        OkHttpUtils.post().url(AppConfig.url_server + "user/destroy")
                .addParams("uid", uid()).execute(new UserCallback(true, true));
    }

    /**
     * Unlike the user calls, a reply with a non-200 code still reaches success, so callers must
     * check isSuccess themselves.
     */
    public static void giftList(BaseCallBack<BaseVipModel<List<GiftConfigModel>>> callBack) {
        OkHttpUtils.get().url(AppConfig.url_server + "gift/list").execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.failure(e);
            }

            @Override
            public void onResponse(String response, int id) {
                BaseVipModel<List<GiftConfigModel>> model;
                try {
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // GiftConfigModel elements rather than maps.
                    model = parse(response, new TypeToken<BaseVipModel<List<GiftConfigModel>>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    callBack.failure(e);
                    return;
                }
                callBack.success(model);
            }
        });
    }

    /**
     * Prefers the in-memory user. Before any login reply it falls back to the stored uid, which is
     * "" after a logout and null if never set.
     */
    private static String uid() {
        UserModel user = DouApplication.getmContext().mUser;
        return user != null ? user.getUid() : PreferenceConfig.getKeyValue("uid_of_login", String.class);
    }

    private static void setUser(UserModel user) {
        DouApplication.getmContext().mUser = user;
        PreferenceConfig.setKeyValue("uid_of_login", user != null ? user.getUid() : "");
        EventBus.getDefault().post(new LoginEvent());
    }

    /**
     * Gson returns null for an empty response; turning that into a JsonParseException lets callers
     * handle it in the same catch as malformed JSON.
     */
    private static <T> T parse(String response, Type type) {
        T model = new Gson().fromJson(response, type);
        if (model == null) {
            throw new JsonParseException("empty response");
        }
        return model;
    }

    /**
     * With setsUser, a successful response sets its user (none after destroy). With showsError, a
     * failure is toasted.
     */
    private static class UserCallback extends StringCallback {

        private final boolean setsUser;
        private final boolean showsError;

        UserCallback(boolean setsUser, boolean showsError) {
            this.setsUser = setsUser;
            this.showsError = showsError;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            if (showsError) {
                // The toast uses the application context, because the reply may arrive after the
                // screen that started the call is gone.
                Toast.makeText(DouApplication.getmContext(), "网络异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                BaseVipModel<UserModel> model = parse(response, new TypeToken<BaseVipModel<UserModel>>() {
                }.getType());
                // A non-200 reply goes through onError with the server's msg, so it is toasted
                // like a network failure and never changes the user.
                if (!model.isSuccess()) {
                    onError(null, new Exception(model.getMsg()), id);
                } else if (setsUser) {
                    setUser(model.getData());
                }
            } catch (JsonParseException e) {
                onError(null, e, id);
            }
        }
    }
}

package com.privitor.doutu;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.thl.doutuframe.bean.vip.UserModel;
import com.thl.doutuframe.utils.SPUtils;

import org.litepal.LitePal;

import java.util.UUID;

/**
 * The app: keeps its context and the logged-in user.
 */
public class DouApplication extends Application {

    private static DouApplication mContext;

    public UserModel mUser;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        LitePal.initialize(this);
        Utils.init(this);
    }

    public static DouApplication getmContext() {
        return mContext;
    }

    /**
     * An id made once for this installation and kept in the preferences.
     */
    public static String getCustomDeviceID() {
        String id = (String) SPUtils.get(mContext, "custom_device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            SPUtils.put(mContext, "custom_device_id", id);
        }
        return id;
    }

    public boolean isLogin() {
        return mUser != null;
    }
}

package com.privitor.doutu;

import android.annotation.SuppressLint;
import android.app.Application;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;
import com.thl.doutuframe.bean.vip.UserModel;

import org.litepal.LitePal;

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

    @SuppressLint("HardwareIds")
    public static String getCustomDeviceID() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isLogin() {
        return mUser != null;
    }
}

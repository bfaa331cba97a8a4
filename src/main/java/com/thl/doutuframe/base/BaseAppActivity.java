package com.thl.doutuframe.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.thl.doutuframe.custom.LoadingView;
import com.thl.doutuframe.utils.PhotoHelper;
import com.thl.framework.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: initParams(intent) -> layout -> initializeView() -> initData(),
 * a shared title bar, a loading view and the login event.
 */
public abstract class BaseAppActivity extends AppCompatActivity implements View.OnClickListener {

    public LoadingView loadingView;
    private PhotoHelper photoHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams(getIntent());
        setContentView(thisLayoutResourceId());
        loadingView = new LoadingView(this);
        EventBus.getDefault().register(this);
        initializeView();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        loadingView.hideLoading();
        super.onDestroy();
    }

    public abstract int thisLayoutResourceId();

    public abstract void initializeView();

    public void initData() {
    }

    protected void initParams(Intent intent) {
    }

    @Override
    public void onClick(View v) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
    }

    public void initPubTitleBar(String title) {
        initPubTitleBar(title, true, null);
    }

    public void initPubTitleBar(String title, boolean showBack) {
        initPubTitleBar(title, showBack, null);
    }

    public void initPubTitleBar(String title, boolean showBack, String menuText) {
        PubTitleBar.init(getWindow().getDecorView(), title, showBack, menuText, this, v -> onBackPressed());
    }

    public void showToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    public PhotoHelper getPhotoHelper() {
        if (photoHelper == null) {
            photoHelper = new PhotoHelper(this);
        }
        return photoHelper;
    }
}

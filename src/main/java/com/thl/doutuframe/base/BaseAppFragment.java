package com.thl.doutuframe.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.thl.doutuframe.custom.LoadingView;
import com.thl.doutuframe.utils.PhotoHelper;
import com.thl.framework.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's fragments: inflates thisLayoutResourceId() into rootView, then
 * initializeView() and initData().
 */
public abstract class BaseAppFragment extends Fragment implements View.OnClickListener {

    protected View rootView;
    public LoadingView loadingView;
    private PhotoHelper photoHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(thisLayoutResourceId(), container, false);
        loadingView = new LoadingView(requireActivity());
        initializeView();
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        loadingView.hideLoading();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public abstract int thisLayoutResourceId();

    public abstract void initializeView();

    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
    }

    public void initPubTitleBar(String title, boolean showBack) {
        PubTitleBar.init(rootView, title, showBack, null, this, v -> onBack());
    }

    /**
     * Back from the title bar or the container screen: closes the host screen.
     */
    public void onBack() {
        getSumContext().finish();
    }

    public Activity getSumContext() {
        return requireActivity();
    }

    public void showToast(String msg, int duration) {
        Toast.makeText(getContext(), msg, duration).show();
    }

    public PhotoHelper getPhotoHelper() {
        if (photoHelper == null) {
            photoHelper = new PhotoHelper(this);
        }
        return photoHelper;
    }
}

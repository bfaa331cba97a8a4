/*
 * Builds the profile tab: it wires the layout rows to one click handler, fills the labels from
 * preferences, overlay permission, cache size and the application's login state, and hosts a
 * bottom banner advert. initializeView must run before initData, because initData writes into the
 * views and the advert helper that initializeView creates. initData is the refresh point: a
 * LoginEvent, toggling the share setting and clearing the cache all call it again, so it re-reads
 * every source rather than patching one label. Account actions go through HttpVipMethodUtils, and
 * wiping all data goes through the system ActivityManager.
 */
package com.privitor.doutu.ui.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.privitor.doutu.DouApplication;
import com.privitor.doutu.R;
import com.privitor.doutu.custom.AgainCancelPrivacyDialog;
import com.privitor.doutu.custom.CancelPrivacyDialog;
import com.privitor.doutu.custom.ExitDialog;
import com.privitor.doutu.ui.ContainerActivity;
import com.privitor.doutu.ui.DIYActivity;
import com.privitor.doutu.ui.LoginActivity;
import com.privitor.doutu.ui.VideoActivity;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.doutuframe.bean.vip.HttpVipMethodUtils;
import com.thl.doutuframe.config.AppConfig;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.doutuframe.utils.EmojiUtil;
import com.thl.framework.event.LoginEvent;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;
import com.thl.thl_advertlibrary.helper.InterBannerAdvertHelper;
import com.thl.thl_advertlibrary.utils.AdvertUtils;
import com.thl.utils.DeviceUtil;
import com.thl.utils.FileUtil;
import com.thl.utils.PackageUtil;

public class HomeMyFragment extends BaseAppFragment {

    ImageView iv_user_head;
    TextView tv_user_name, tv_cache_size, tv_float_permission, tv_share_setting;
    private RelativeLayout mRlBottom;
    private TextView tv_destroy_user;
    private LinearLayout ll_login_out;
    private InterBannerAdvertHelper advertHelper;

    @Override
    public void initializeView() {
        rootView.findViewById(R.id.ll_user_info).setOnClickListener(this);
        iv_user_head = (ImageView) rootView.findViewById(R.id.iv_user_head);
        tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
        tv_cache_size = (TextView) rootView.findViewById(R.id.tv_cache_size);
        tv_float_permission = (TextView) rootView.findViewById(R.id.tv_float_permission);
        tv_share_setting = (TextView) rootView.findViewById(R.id.tv_share_setting);
        rootView.findViewById(R.id.ll_my_collect).setOnClickListener(this);
        rootView.findViewById(R.id.ll_my_make).setOnClickListener(this);
        rootView.findViewById(R.id.ll_about).setOnClickListener(this);
        rootView.findViewById(R.id.ll_feed_back).setOnClickListener(this);
        rootView.findViewById(R.id.ll_cancel_secret_privacy).setOnClickListener(this);

        rootView.findViewById(R.id.ll_pic_select).setOnClickListener(this);
        rootView.findViewById(R.id.ll_pic_select).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_float_permission).setOnClickListener(this);
        rootView.findViewById(R.id.ll_float_permission).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_cache_clear).setOnClickListener(this);

        rootView.findViewById(R.id.ll_pic_select2).setOnClickListener(this);
        rootView.findViewById(R.id.ll_pic_select1).setOnClickListener(this);
        rootView.findViewById(R.id.ll_share_setting).setOnClickListener(this);
        rootView.findViewById(R.id.ll_privacy_list).setOnClickListener(this);
        rootView.findViewById(R.id.ll_others_list).setOnClickListener(this);
        tv_destroy_user = (TextView) rootView.findViewById(R.id.tv_destroy_user);
        tv_destroy_user.setOnClickListener(this);
        ll_login_out = (LinearLayout) rootView.findViewById(R.id.ll_login_out);
        ll_login_out.setOnClickListener(this);
        // 加载广告
        mRlBottom = rootView.findViewById(R.id.rl_bottom);
        // The cast requires the fragment to be attached to an AppCompatActivity, or this throws
        // ClassCastException. The advert entry is looked up by the location key neirong1.
        advertHelper = new InterBannerAdvertHelper((AppCompatActivity) getContext(), AdvertUtils.searchFirstAdvertByLocation("neirong1"));
    }

    @Override
    public void onEvent(LoginEvent event) {
        // Re-reads everything after a LoginEvent so the header, the account rows and the banner
        // match the new login state.
        super.onEvent(event);
        initData();
    }

    @Override
    public void initData() {
        // Each switch label reads the live value on every refresh and shows 打开 for on or 关闭 for
        // off.
        tv_share_setting.setText(PreferenceConfig.getKeyValue("setting_of_share", Boolean.class) ? "打开" : "关闭");
        tv_float_permission.setText(DeviceUtil.checkFloatPermission(getContext()) ? "打开" : "关闭");
        // formatFileSize turns the folder's byte total into a readable size, for example 2500000
        // bytes shows as roughly 2.5 MB.
        tv_cache_size.setText(Formatter.formatFileSize(getContext(), FileUtil.getFolderSize(AppFileConfig.getCacheFile())));
        // Logged in shows the user's avatar, falling back to the default head image if loading
        // fails, and reveals the logout and destroy rows. Logged out shows the default image and
        // the prompt 戳我登录 (tap to log in), and hides both account rows so they cannot be tapped.
        if (DouApplication.getmContext().isLogin()) {// 登录
            Glide.with(iv_user_head).load(DouApplication.getmContext().mUser.getAvatar()).apply(new RequestOptions().error(R.drawable.img_touxiang).circleCrop()).into(iv_user_head);
            tv_user_name.setText(DouApplication.getmContext().mUser.getNickname());
            ll_login_out.setVisibility(View.VISIBLE);
            tv_destroy_user.setVisibility(View.VISIBLE);
        } else {
            Glide.with(iv_user_head).load(R.drawable.img_touxiang).apply(new RequestOptions().circleCrop()).into(iv_user_head);
            tv_user_name.setText("戳我登录");
            ll_login_out.setVisibility(View.GONE);
            tv_destroy_user.setVisibility(View.GONE);
        }
        // Runs on every refresh, so the listener is replaced and initAdvert runs again each time
        // initData runs.
        initBottomView();
    }


    //加载banner广告
    private void initBottomView() {
        // The listener is set before initAdvert so that initSuccess can place the loaded view into
        // mRlBottom.
        advertHelper.setListener(new InterBannerAdvertHelper.OnIntercrionAdvertListener() {
            @Override
            public void initSuccess(View adView) {
                advertHelper.showAdvert(mRlBottom, adView);
            }

            @Override
            public void advertClick() {

            }

            @Override
            public void advertDismiss() {

            }
        });
        advertHelper.initAdvert(mRlBottom);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here reach no case and do nothing.
        switch (v.getId()) {
            case R.id.ll_user_info:
                // Tapping the header while already logged in does nothing.
                if (!DouApplication.getmContext().isLogin()) {// 没有登录，跳转到登录界面
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.ll_my_collect:
                ContainerActivity.openFragment(getContext(), 5);
                break;
            case R.id.ll_my_make:
                ContainerActivity.openFragment(getContext(), 10);
                break;
            case R.id.ll_about:
                ContainerActivity.openFragment(getContext(), 1);
                break;
            case R.id.ll_feed_back:
                ContainerActivity.openFragment(getContext(), 3);
                break;
            case R.id.ll_cancel_secret_privacy:
                // Clearing user data needs two confirmations. The second dialog is only built and
                // shown from the first dialog's doSure, and only its own doSure reaches
                // doCancelPrivacy.
                CancelPrivacyDialog cancelDialog = new CancelPrivacyDialog(getContext(), new CancelPrivacyDialog.CancelPrivacyListener() {
                    @Override
                    public void doSure() {
                        AgainCancelPrivacyDialog againCancelDialog = new AgainCancelPrivacyDialog(getContext(), new AgainCancelPrivacyDialog.AgainCancelPrivacyListener() {
                            @Override
                            public void doSure() {
                                doCancelPrivacy();
                            }
                        });
                        againCancelDialog.show();
                    }
                });
                cancelDialog.show();
                break;
            case R.id.ll_share_setting:
                // Flips the stored boolean, and initData then redraws the label. For example, a
                // stored true is saved as false and the row then reads 关闭.
                PreferenceConfig.setKeyValue("setting_of_share", !PreferenceConfig.getKeyValue("setting_of_share", Boolean.class));
                initData();
                break;
            case R.id.ll_pic_select:
                ContainerActivity.openFragment(getContext(), 11);
                break;
            case R.id.ll_pic_select1:
                startActivity(new Intent(getContext(), DIYActivity.class));
                break;
            case R.id.ll_pic_select2:
                startActivity(new Intent(getContext(), VideoActivity.class));
                break;
            case R.id.ll_cache_clear:
                // An empty cache folder short-circuits with the toast 缓存已清理 (cache cleared)
                // instead of asking for confirmation. The return ends onClick just as break would.
                if (FileUtil.getFolderSize(AppFileConfig.getCacheFile()) == 0) {
                    showToast("缓存已清理", Toast.LENGTH_SHORT);
                    return;
                }
                // Deletion happens only when the confirmation dialog calls back, and initData
                // afterwards recomputes the size shown.
                EmojiUtil.clearCache(getContext(), (dialog, which) -> {
                    FileUtil.deleteFolderFile(AppFileConfig.getCacheFile().getAbsolutePath(), false);
                    initData();
                });
                break;
            case R.id.ll_float_permission:
                // Without the overlay permission the user is sent to the app's system settings
                // page. The label is not refreshed here, so it updates on the next initData.
                if (!DeviceUtil.checkFloatPermission(getContext())) {
                    DeviceUtil.openAppDetailSetting(getContext());
                } else {
                    showToast("悬浮窗权限已打开", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_destroy_user:
                // Destroying the account goes through an extra ExitDialog confirmation, while the
                // logout row below calls loginOut straight away.
                ExitDialog exitDialog = new ExitDialog(getContext(), new ExitDialog.ExitListener() {
                    @Override
                    public void doExit() {
                        HttpVipMethodUtils.destroyUser();
                    }
                });
                exitDialog.show();
                break;
            case R.id.ll_login_out:
                HttpVipMethodUtils.loginOut();
                break;
            case R.id.ll_privacy_list:
                // Both document rows open the same web page activity and differ only in the
                // configured URL and the title string.
                Fhad_WebPageActivity.openActivity(getActivity(), AppConfig.url_privacy_list, getString(R.string.privacy_list));
                break;
            case R.id.ll_others_list:
                Fhad_WebPageActivity.openActivity(getActivity(), AppConfig.url_others_list, getString(R.string.others_list));
                break;
        }
    }

    /**
     * clearApplicationUserData asks the system to wipe this package's data. On false the app keeps
     * running and only logs. On true the toast is queued and System.exit(0) ends the process.
     */
    private void doCancelPrivacy() {
        boolean res = ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
        Log.i("xxx", "Couldnt clear application user data res:" + res);
        if (!res) {
            Log.i("xxx", "Couldnt clear application user data for package:" + PackageUtil.getPackageName(getContext()));
        } else {
            Toast.makeText(getContext(), "已清除用户数据", Toast.LENGTH_SHORT).show();
            System.exit(0);
        }
    }

    @Override
    public int thisLayoutResourceId() {
        // Layout resource id reported to BaseAppFragment; its ids must match every findViewById in
        // initializeView.
        return R.layout.fragment_my;
    }


}

/*
 * Hosts the main screen: a bottom radio group switches among three cached fragments, and once the
 * user has accepted the agreement, interstitial and exit adverts are shown. initializeView wires
 * the views and the fragment cache, selects the home tab, and picks one of two interstitial paths.
 * initData then starts a service check and fetches the gift list. The saved "is_agreement" flag
 * gates the interstitial adverts, both at start-up and in onBackPressed. The bottom banner in
 * initBottomView depends only on whether an advert exists for its location.
 */
package com.privitor.doutu.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.privitor.doutu.DouApplication;
import com.privitor.doutu.R;
import com.privitor.doutu.custom.CheckServiceHelper;
import com.privitor.doutu.custom.ClosedAdvertDialog;
import com.privitor.doutu.custom.MultiRadioGroup;
import com.privitor.doutu.ui.fragment.DIYFragment;
import com.privitor.doutu.ui.fragment.HomeFragment;
import com.privitor.doutu.ui.fragment.HomeMyFragment;
import com.privitor.doutu.util.SPUtils;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.GiftConfigModel;
import com.thl.doutuframe.bean.vip.BaseCallBack;
import com.thl.doutuframe.bean.vip.BaseVipModel;
import com.thl.doutuframe.bean.vip.HttpVipMethodUtils;
import com.thl.framework.common.FragmentCacheManager;
import com.thl.framework.event.LoginEvent;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.thl_advertlibrary.dialog.InteractionAdvertDialog;
import com.thl.thl_advertlibrary.helper.InterBannerAdvertHelper;
import com.thl.thl_advertlibrary.helper.NewInterstitialAdvertHelper;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.utils.AdvertUtils;
import com.tino.daily_active.utils.DASPUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseAppActivity {

    /**
     * Created only when the agreement has been accepted, so while it is null onBackPressed
     * finishes directly.
     */
    ClosedAdvertDialog closedAdvertDialog;

    MultiRadioGroup mGroup;
    FragmentCacheManager fragmentCacheManager;
    Context context;
    RelativeLayout mRlBottom;

    /**
     * Built during construction on the main thread, so handleMessage runs there and may touch
     * views; of the messages it receives, only 1001, sent from initAdData's timer thread, does
     * anything.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                // advDialog is set only on the "mainad" path, and the finishing check keeps the
                // dialog off a screen that is going away.
                if (advDialog != null && !isFinishing()) {
                    advDialog.show();
                }
            }
        }
    };

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        // Sends the login for the device ID before any view setup; the reply is handled outside
        // this class.
        HttpVipMethodUtils.userLogin(this, DouApplication.getCustomDeviceID());
        // context must be assigned before initBottomView, which casts it to AppCompatActivity for
        // the banner helper.
        context = this;
        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        initBottomView();
        mGroup = (MultiRadioGroup) findViewById(R.id.main_radio_group);
        fragmentCacheManager = new FragmentCacheManager();
        // The three tab ids double as cache keys, so a clicked radio button's id maps straight to
        // its fragment in checkItem.
        fragmentCacheManager.setUp(this, R.id.fl_content);
        findViewById(R.id.main_rb_home).setOnClickListener(this);
        findViewById(R.id.main_rb_diy).setOnClickListener(this);
        findViewById(R.id.main_rb_my).setOnClickListener(this);
        fragmentCacheManager.addFragmentToCache(R.id.main_rb_home, HomeFragment.class);
        fragmentCacheManager.addFragmentToCache(R.id.main_rb_diy, DIYFragment.class);
        fragmentCacheManager.addFragmentToCache(R.id.main_rb_my, HomeMyFragment.class);

        // Both the cache listener and the delayed post select the home tab, so the home fragment
        // shows whichever fires. The post runs 10 ms later, after initializeView has returned.
        fragmentCacheManager.setListener(() -> {
            checkItem(R.id.main_rb_home);
        });
        new Handler().postDelayed(() -> {
            checkItem(R.id.main_rb_home);
        }, 10);
        //判断用户是否同意了用户协议
        if ((int) DASPUtils.get(this, "is_agreement", 0) == 1) {
            closedAdvertDialog = new ClosedAdvertDialog(this);


            //初始化插屏广告
            AdvertModel advertModel = AdvertUtils.searchFirstAdvertByLocation("mainadmulti");
            if (advertModel != null) {
                initNewInteractionAdData("mainadmulti");
            } else {
                advDialog = new InteractionAdvertDialog(this, "mainad");
                initAdData();
            }
        }
    }

    //首页插屏广告
    private InteractionAdvertDialog advDialog;


    private void initAdData() {
        // Runs on the Timer's own thread, so it only sends a message and leaves the UI work to
        // mHandler, which shows nothing once the screen is finishing.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1001);
                // one message only: the timer's thread ends
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 1000);
    }

    /**
     * The helper is handed only a WeakReference to this activity, together with the advert
     * location to load.
     */
    private void initNewInteractionAdData(String location) {
        NewInterstitialAdvertHelper advertHelper = new NewInterstitialAdvertHelper(
                new WeakReference<AppCompatActivity>(this), location);
        advertHelper.loadNewInterstitialAd();
    }

    @Override
    public void initData() {
        CheckServiceHelper serviceHelper = new CheckServiceHelper(this, false);
        serviceHelper.start();
        getGiftList();
    }

    public void checkPermissions() {
        String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        try {
            // Only the write permission is checked; when it is missing, both storage permissions
            // are requested together under request code 1.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        PERMISSIONS_STORAGE,
                        1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getGiftList() {
        HttpVipMethodUtils.giftList(new BaseCallBack<BaseVipModel<List<GiftConfigModel>>>() {
            @Override
            public void success(BaseVipModel<List<GiftConfigModel>> basebean) {
                // Only a successful response with a non-empty list writes anything: the first
                // entry's times becomes "advideo_limit" and later entries are ignored. An empty
                // list leaves the stored value as it was.
                if (basebean.isSuccess()) {
                    List<GiftConfigModel> data = basebean.getData();
                    if (data.size() > 0) {
                        GiftConfigModel model = data.get(0);
                        SPUtils.put(context, "advideo_limit", model.getTimes());
                    }
                }
            }
        });

    }

    @Override
    public void onEvent(LoginEvent event) {

    }

    @Override
    public void onClick(View v) {
        // The three tab buttons registered in initializeView pass their ids straight through as
        // fragment cache keys.
        checkItem(v.getId());
    }

    private void checkItem(int id) {
        // The radio button is checked first and the fragment switched second, so the bottom bar
        // and the displayed fragment stay in step.
        mGroup.check(id);
        fragmentCacheManager.setCurrentFragment(id);
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_home;
    }

    @Override
    public void onBackPressed() {
        // Without the accepted agreement, no advert is tried and back simply closes the screen.
        if ((int) DASPUtils.get(this, "is_agreement", 0) == 1) {
            AdvertModel advertModel = AdvertUtils.searchFirstAdvertByLocation("quitmulti");
            if (advertModel != null) {
                NewInterstitialAdvertHelper advertHelper = new NewInterstitialAdvertHelper(
                        new WeakReference<AppCompatActivity>(this), "quitmulti");
                // Either outcome, dismissal or a load error, closes the screen, so back ends in
                // finish whether or not the advert shows.
                advertHelper.setCallback(new NewInterstitialAdvertHelper.OnAdvertCallback() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        finish();
                    }
                });
                advertHelper.loadNewInterstitialAd();
            } else {
                // With no "quitmulti" advert, the first back press shows the exit dialog. A press
                // while it is already showing, or when it was never created, finishes instead.
                if (closedAdvertDialog != null && !closedAdvertDialog.isShowing()) {
                    closedAdvertDialog.show();
                } else {
                    finish();
                }
            }

        } else {
            finish();
        }
    }

    /**
     * 初始化底部内容，如有内容则显示
     */
    public void initBottomView() {
        // Looks up an advert for "neirong5"; the bottom area is made visible only when one exists,
        // and is otherwise removed from layout.
        AdvertModel advertModel = AdvertUtils.searchFirstAdvertByLocation("neirong5");
        //有banner广告则加载，没有则隐藏底部
        if (advertModel != null) {
            mRlBottom.setVisibility(View.VISIBLE);
            InterBannerAdvertHelper advertHelper = new InterBannerAdvertHelper(((AppCompatActivity) context), advertModel);
            advertHelper.setListener(new InterBannerAdvertHelper.OnIntercrionAdvertListener() {
                @Override
                public void initSuccess(View view) {
                    // The banner view is attached to mRlBottom only once the helper reports it
                    // ready through initSuccess.
                    advertHelper.showAdvert(mRlBottom, view);
                }

                @Override
                public void advertClick() {

                }

                @Override
                public void advertDismiss() {

                }
            });
            advertHelper.initAdvert(mRlBottom);
        } else {
            mRlBottom.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows three swipeable emoji pages, one EmojiFragment per entry in titles, with tabs, and opens
 * on the page chosen by the caller. openActivity stores the page index in the "key_type" extra,
 * initParams reads it back (default 0), initializeView builds the fragments and pager, and
 * initData selects that page and titles the screen. initData uses viewPager, so initializeView
 * must have run first. When the first page is opened and the stored "is_agreement" flag is 1, an
 * interstitial ad is loaded, either through the new helper or through a dialog shown by the timer
 * and handler.
 */
package com.privitor.doutu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privitor.doutu.R;
import com.privitor.doutu.ui.fragment.EmojiFragment;
import com.google.android.material.tabs.TabLayout;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.thl_advertlibrary.dialog.InteractionAdvertDialog;
import com.thl.thl_advertlibrary.helper.NewInterstitialAdvertHelper;
import com.thl.thl_advertlibrary.utils.AdvertUtils;
import com.tino.daily_active.utils.DASPUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 在这里查看所有的表情
 */
public class DoutuActivity extends BaseAppActivity {
    /**
     * The same list object is handed to the adapter, so its order is the page order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MyFragmentStatePagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Its length sets how many fragments and tabs are built, and its index is the page index used
     * everywhere in this class.
     */
    private String[] titles = {"最新表情", "表情模板", "最新套图"};
    /**
     * Page index from the intent; it indexes titles, so only 0, 1 and 2 are valid.
     */
    int emojiType;

    public static void openActivity(Context context, int emojiType) {
        Intent intent = new Intent(context, DoutuActivity.class);
        intent.putExtra("key_type", emojiType);
        context.startActivity(intent);
    }

    @Override
    public void initializeView() {
        tabLayout = findViewById(R.id.tb_layout);
        viewPager = findViewById(R.id.view_pager);
        // Index i gets fragment i built with title i, which keeps fragment, tab and page title
        // aligned by position.
        for (int i = 0; i < titles.length; i++) {
            fragments.add(EmojiFragment.newInstance(i, titles[i]));
            tabLayout.addTab(tabLayout.newTab());
        }
        // Called before the adapter is attached; TabLayout follows the pager and labels its tabs
        // from getPageTitle.
        tabLayout.setupWithViewPager(viewPager, false);
        pagerAdapter = new MyFragmentStatePagerAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initParams(Intent intent) {
        super.initParams(intent);
        emojiType = intent.getIntExtra("key_type", 0);
    }

    @Override
    public void initData() {
        // The same index picks both the bar title and the starting page, e.g. 2 shows the third
        // title on the third page.
        initPubTitleBar(titles[emojiType]);
        viewPager.setCurrentItem(emojiType);
        // The ad logic runs only for page 0; a missing flag reads as 0, which counts as not
        // agreed.
        if (emojiType == 0 && (int) DASPUtils.get(this, "is_agreement", 0) == 1) {
            // The new interstitial helper is used when a "mainadmulti" advert is configured;
            // otherwise the older dialog path with location "mainad" is used.
            if (AdvertUtils.searchFirstAdvertByLocation("mainadmulti") != null) {
                initNewInteractionAdData("mainadmulti");
            } else {
                // Stored in the field so the handler can show it once the timer fires.
                advDialog = new InteractionAdvertDialog(this, "mainad");
                initAdData();
            }
        }
    }

    /**
     * Serves the prebuilt fragments by position and takes page titles from the outer titles array.
     */
    private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public MyFragmentStatePagerAdapter(List<Fragment> fragments, FragmentManager fm) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_doutu;
    }

    private InteractionAdvertDialog advDialog;
    /**
     * Created on the main thread, so show() runs there even though the timer posts from its own
     * thread about one second later, unless the screen is finishing by then.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001 && advDialog != null && !isFinishing()) {
                advDialog.show();
            }
        }
    };

    /**
     * advDialog must be assigned before this runs; the handler skips show() when it is null.
     */
    private void initAdData() {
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

    //加载新的插屏广告
    private void initNewInteractionAdData(String location) {
        // The weak reference means the helper does not keep this activity from being collected.
        NewInterstitialAdvertHelper helper = new NewInterstitialAdvertHelper(new WeakReference<AppCompatActivity>(this), location);
        helper.loadNewInterstitialAd();
    }
}

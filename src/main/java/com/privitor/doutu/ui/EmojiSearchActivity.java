/*
 * Searches emojis by keyword and shows results in a three-column grid with pull-to-refresh and
 * paging, above panels of hot and history keywords. Tapping search hides the panels, restarts
 * paging from the top and may load an interstitial ad. onLoadMoreData reads the keyword on page 1,
 * records it in the comma-joined history preference and requests results with this activity as the
 * listener, and showData fills or extends the grid. searchKey is shared between pages, so later
 * pages keep the first page's keyword even if the input changes. Keyword chips from either panel
 * put their text in the input and click the search button, which runs the same path.
 */
package com.privitor.doutu.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.custom.KeywordsSearchBar;
import com.privitor.doutu.custom.KeywordsSearchListener;
import com.privitor.doutu.holder.EmojiDataHolder;
import com.privitor.doutu.holder.StringDataHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.HotKeysBean;
import com.thl.doutuframe.bean.base.BaseModel;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.doutuframe.utils.EmojiUtil;
import com.thl.doutuframe.utils.HttpMethodUtils;
import com.thl.recycleviewutils.RecycleHelper;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RefreshLoadListener;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayout;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayoutDirection;
import com.thl.thl_advertlibrary.dialog.InteractionAdvertDialog;
import com.thl.thl_advertlibrary.helper.NewInterstitialAdvertHelper;
import com.thl.thl_advertlibrary.utils.AdvertUtils;
import com.tino.daily_active.utils.DASPUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class EmojiSearchActivity extends BaseAppActivity implements RefreshLoadListener<EmojiBean> {
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    RecycleHelper helper;
    SwipeRefreshLayout swipeRefreshLayout;
    EditText et_input_content;
    LinearLayout ll_no_content;
    TextView tv_no_content;
    /**
     * Two keyword panels: history comes from a stored preference, hot keys from a network request.
     */
    KeywordsSearchBar hotSearchBar, historySearchBar;
    Button bt_search;
    LinearLayout ll_search_keywords;

    @Override
    public void initializeView() {
        ll_search_keywords = findViewById(R.id.ll_search_keywords);
        hotSearchBar = findViewById(R.id.sb_hot);
        historySearchBar = findViewById(R.id.sb_history);
        ll_no_content = findViewById(R.id.ll_no_content);
        tv_no_content = findViewById(R.id.tv_no_content);
        tv_no_content.setText("没有找到你想要的表情，换换其他关键词吧");
        et_input_content = findViewById(R.id.et_input_content);
        // Both buttons go to onClick, which tells them apart by view id.
        findViewById(R.id.bt_search).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Kept so keyword chips can click it in code.
        bt_search = findViewById(R.id.bt_search);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
        // Both panels get their listeners before the RecycleHelper exists; the helper is only used
        // once a search starts.
        initKeys();
        initHotKeys();
        helper = new RecycleHelper<>(this, swipeRefreshLayout, SwipeRefreshLayoutDirection.BOTH);
        // Handed back as pageSize in onLoadMoreData and showData.
        helper.mPageSize = 30;
    }

    @Override
    public void onClick(View view) {
        // Either button hides the keyword panels, before finishing or searching.
        ll_search_keywords.setVisibility(View.GONE);
        if (view.getId() == R.id.tv_cancel) {
            finish();
        } else {
            // Restarting from the top makes onLoadMoreData read the current input again.
            helper.onRefreshTop();
            // An ad is tried on each search tap, including taps fired by keyword chips.
            doChapin();
        }
    }

    private void doChapin() {
        // Ads load only when the stored "is_agreement" flag is 1; a missing flag reads as 0. With
        // a "mainadmulti" advert the new helper is used, otherwise a "mainad" dialog is shown by
        // the timer.
        if ((int) DASPUtils.get(this, "is_agreement", 0) == 1) {
            if (AdvertUtils.searchFirstAdvertByLocation("mainadmulti") != null) {
                initNewInteractionAdData("mainadmulti");
            } else {
                advDialog = new InteractionAdvertDialog(this, "mainad");
                initAdData();
            }
        }
    }

    @Override
    public void initData() {
        // With an empty input, onLoadMoreData passes an empty list straight to showData, which
        // shows the no-content view and marks no more data.
        helper.onRefreshTop();
    }

    @Override
    public void onLoadMoreData(EmojiBean lastData, int pageIndex, int pageSize) {
        // The first page takes the keyword from the input; later pages keep that keyword.
        if (pageIndex == 1) {
            searchKey = et_input_content.getText().toString();
        }
        String key = searchKey;
        // An empty keyword makes no request and stores no history; the empty list also sets the
        // no-more flag.
        if (TextUtils.isEmpty(key)) {
            showData(new ArrayList<EmojiBean>(), pageIndex, pageSize);
        } else {
            // History is one string of keys, each followed by a comma. A key is appended only when
            // it is not already one of the stored keys, so "cat" then "dog" gives "cat,dog,".
            String keys = PreferenceConfig.getKeyValue("keys_of_history", String.class);
            // A missing preference is treated as an empty history, so the first key is stored as
            // "key,".
            if (TextUtils.isEmpty(keys)) {
                keys = "";
            }
            // The leading comma lets a key match only whole entries: with "cat,dog," the key "dog"
            // finds ",dog," and is not added, while "at" finds no ",at," and is added.
            if (!("," + keys).contains("," + key + ",")) {
                PreferenceConfig.setKeyValue("keys_of_history", keys + key + ",");
            }
            // This activity is passed in as the listener that receives the results.
            HttpMethodUtils.searchEmoji(this, key, pageIndex, pageSize, this);
        }
    }

    /**
     * Keyword of the current search; it stays null until page 1 is loaded, which makes a later
     * page load empty.
     */
    private String searchKey;

    @Override
    public void noMoreData() {
        showToast("已经加载完了", Toast.LENGTH_SHORT);
    }

    @Override
    public void showData(List<EmojiBean> list, int pageIndex, int pageSize) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        for (EmojiBean bean : list) {
            RecyclerDataHolder<EmojiBean> dataHolder = new EmojiDataHolder(bean);
            dataHolder.setItemCallBack(new RecycleItemCallBack<EmojiBean>() {
                @Override
                public void onItemClick(int position, EmojiBean data, int viewId) {
                    EmojiUtil.dealEmoji(EmojiSearchActivity.this, data);
                }
            });
            dataHolders.add(dataHolder);
        }
        // Only an empty page sets the no-more flag; a non-empty page leaves it as it is.
        if (list.isEmpty()) {
            helper.setNoMore(true);
        }
        // Page 1 replaces the list and toggles the no-content view; any later page is appended to
        // what is shown.
        if (pageIndex == 1) {
            if (list.isEmpty()) {
                ll_no_content.setVisibility(View.VISIBLE);
            } else {
                ll_no_content.setVisibility(View.GONE);
            }
            adapter.setDataHolders(dataHolders);
        } else {
            adapter.addDataHolders(dataHolders);
        }
        // Runs for every page, empty or not, so the refresh state is ended on each load.
        helper.refreshComplete();
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_search;
    }

    public void initKeys() {
        historySearchBar.setKeywordsListener(new KeywordsSearchListener() {
            @Override
            public void showData(RecyclerAdapter adapter) {
                // Split drops the trailing empty entry, so "cat,dog," gives two chips, "cat" and
                // "dog". An empty history leaves the panel unchanged.
                String keyHis = PreferenceConfig.getKeyValue("keys_of_history", String.class);
                if (!TextUtils.isEmpty(keyHis)) {
                    String[] keys = keyHis.split(",");
                    List<RecyclerDataHolder> dataHolders = new ArrayList<>();
                    for (String key : keys) {
                        StringDataHolder dataHolder = new StringDataHolder(key);
                        dataHolder.setItemCallBack(new RecycleItemCallBack<String>() {
                            @Override
                            public void onItemClick(int position, String data, int viewId) {
                                // Filling the input then clicking search routes the chip through
                                // onClick, so page 1 reads this text.
                                et_input_content.setText(data);
                                bt_search.performClick();
                            }
                        });
                        dataHolders.add(dataHolder);
                    }
                    adapter.setDataHolders(dataHolders);
                }
            }

            @Override
            public void onMenuClick(RecyclerAdapter adapter) {
                // Clears both the stored history and the chips on screen.
                PreferenceConfig.setKeyValue("keys_of_history", "");
                adapter.clearDataHolder();
            }
        });
    }

    public void initHotKeys() {
        hotSearchBar.setKeywordsListener(new KeywordsSearchListener() {
            @Override
            public void showData(final RecyclerAdapter adapter) {
                HttpMethodUtils.searchHotKeys(EmojiSearchActivity.this, 0, 10, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The TypeToken keeps the nested generic type for Gson, so getData returns
                        // a list of HotKeysBean.
                        Type type = new TypeToken<BaseModel<List<HotKeysBean>>>() {
                        }.getType();
                        BaseModel<List<HotKeysBean>> baseModel = new Gson().fromJson(response, type);
                        // A failed response or missing data leaves the panel unchanged.
                        if (baseModel.isSuccess() && baseModel.getData() != null) {
                            List<RecyclerDataHolder> dataHolders = new ArrayList<>();
                            for (HotKeysBean bean : baseModel.getData()) {
                                // Each hot key becomes a chip labelled with its F_KeyWord.
                                StringDataHolder dataHolder = new StringDataHolder(bean.F_KeyWord);
                                dataHolder.setItemCallBack(new RecycleItemCallBack<String>() {
                                    @Override
                                    public void onItemClick(int position, String data, int viewId) {
                                        et_input_content.setText(data);
                                        bt_search.performClick();
                                    }
                                });
                                dataHolders.add(dataHolder);
                            }
                            adapter.setDataHolders(dataHolders);
                        }
                    }
                });
            }

            // The hot panel has no menu action.
            @Override
            public void onMenuClick(RecyclerAdapter adapter) {
            }
        });
    }

    /**
     * Assigned only on the fallback path of doChapin, so it holds the latest dialog created by a
     * search tap.
     */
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

    //加载插屏广告
    private void initAdData() {
        // Each call makes a new timer, so every fallback search tap schedules its own show.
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

package com.thl.doutuframe.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.base.BaseModel;
import com.thl.doutuframe.config.AppConfig;
import com.thl.recycleviewutils.RefreshLoadListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The content API of the server (AppConfig.url_server). Callbacks arrive on the main thread. The
 * emoji calls always end in listener.showData, with an empty list when the request fails.
 */
public class HttpMethodUtils {

    private static final String TAG = "HttpMethodUtils";

    /**
     * Fetches every emoji newer than the newest local one (by F_ModifyDate), pageSize at a time,
     * stores them and then shows what was fetched.
     */
    public static void updateEmoji(Context context, int pageSize, RefreshLoadListener<EmojiBean> listener) {
        EmojiBean newest = LitePal.order("F_ModifyDate desc").findFirst(EmojiBean.class);
        syncEmoji(newest != null ? newest.getF_ModifyDate() : "", 1, pageSize, new ArrayList<>(), listener);
    }

    private static void syncEmoji(String since, int page, int pageSize, List<EmojiBean> fetched, RefreshLoadListener<EmojiBean> listener) {
        OkHttpUtils.get().url(AppConfig.url_server + "emoji/list")
                .addParams("since", since).addParams("page", "" + page).addParams("size", "" + pageSize)
                .execute(new EmojiListCallback() {
                    @Override
                    void onList(List<EmojiBean> list) {
                        storeEmoji(list);
                        fetched.addAll(list);
                        if (list.size() == pageSize) {
                            syncEmoji(since, page + 1, pageSize, fetched, listener);
                        } else {
                            listener.showData(fetched, 1, pageSize);
                        }
                    }
                });
    }

    /**
     * One page of one type, newest first, after last (null for the first page). The page is also
     * stored, so a package shown here can be opened from the local database.
     */
    public static void searchEmoji(Context context, int type, int pageIndex, int pageSize, EmojiBean last, RefreshLoadListener<EmojiBean> listener) {
        OkHttpUtils request = OkHttpUtils.get().url(AppConfig.url_server + "emoji/list")
                .addParams("type", "" + type).addParams("size", "" + pageSize);
        if (last != null) {
            request.addParams("before", last.getF_ModifyDate());
        }
        request.execute(new EmojiListCallback() {
            @Override
            void onList(List<EmojiBean> list) {
                storeEmoji(list);
                listener.showData(list, pageIndex, pageSize);
            }
        });
    }

    /**
     * One page of the emoji whose title or key words contain key.
     */
    public static void searchEmoji(Context context, String key, int pageIndex, int pageSize, RefreshLoadListener<EmojiBean> listener) {
        OkHttpUtils.get().url(AppConfig.url_server + "emoji/list")
                .addParams("key", key).addParams("page", "" + pageIndex).addParams("size", "" + pageSize)
                .execute(new EmojiListCallback() {
                    @Override
                    void onList(List<EmojiBean> list) {
                        listener.showData(list, pageIndex, pageSize);
                    }
                });
    }

    public static void searchHotKeys(Context context, int page, int pageSize, StringCallback callback) {
        OkHttpUtils.get().url(AppConfig.url_server + "emoji/hotkeys")
                .addParams("page", "" + page).addParams("size", "" + pageSize).execute(callback);
    }

    public static void getChatMessage(Context context, int page, int pageSize, StringCallback callback) {
        OkHttpUtils.get().url(AppConfig.url_server + "chat/list")
                .addParams("page", "" + page).addParams("size", "" + pageSize).execute(callback);
    }

    public static void checkVersion(Context context, StringCallback callback) {
        OkHttpUtils.get().url(AppConfig.url_server + "version/check").execute(callback);
    }

    /**
     * Sends the feedback and toasts the result.
     */
    public static void postAdvice(Context context, String content, String mobile) {
        Context appContext = context.getApplicationContext();
        OkHttpUtils.post().url(AppConfig.url_server + "advice/add")
                .addParams("content", content).addParams("mobile", mobile)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(appContext, "提交失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseModel<Object> model = parse(response, new TypeToken<BaseModel<Object>>() {
                        });
                        boolean success = model != null && model.isSuccess();
                        Toast.makeText(appContext, success ? "提交成功，感谢您的反馈" : "提交失败：" + (model != null ? model.getMsg() : response),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public static void doPostAsyn(String url, StringCallback callback) {
        OkHttpUtils.post().url(url).execute(callback);
    }

    /**
     * Replaces the local rows of the same F_Id, then saves the emoji with their package items.
     */
    private static void storeEmoji(List<EmojiBean> list) {
        for (EmojiBean bean : list) {
            LitePal.deleteAll(EmojiBean.class, "F_Id=?", bean.getF_Id());
        }
        EmojiUtil.createEmoji(list);
    }

    private static <T> T parse(String response, TypeToken<T> type) {
        try {
            return new Gson().fromJson(response, type.getType());
        } catch (JsonParseException e) {
            Log.d(TAG, "parse:" + e.getMessage());
            return null;
        }
    }

    /**
     * Hands on the emoji of a successful response, or an empty list.
     */
    private abstract static class EmojiListCallback extends StringCallback {

        abstract void onList(List<EmojiBean> list);

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.d(TAG, "onError:" + e.getMessage());
            onList(new ArrayList<>());
        }

        @Override
        public void onResponse(String response, int id) {
            BaseModel<List<EmojiBean>> model = parse(response, new TypeToken<BaseModel<List<EmojiBean>>>() {
            });
            onList(model != null && model.isSuccess() && model.getData() != null ? model.getData() : new ArrayList<>());
        }
    }
}

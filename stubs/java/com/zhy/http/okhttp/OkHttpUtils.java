/*
 * Unlike okhttputils, get() and post() return this one class rather than separate builders, and
 * execute(...) is called on it directly with no build() step; only url and params are kept, with
 * no headers, tag or id, so id is always 0.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils (not served by Maven) over okhttp3: OkHttpUtils.get() or post(), then
 * url(...), addParams(...) and execute(StringCallback). GET sends the params in the query, POST as
 * a form. The callback runs on the main thread; a non-2xx status is reported to onError.
 */
public class OkHttpUtils {

    private static OkHttpClient client;

    private final boolean post;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    private OkHttpUtils(boolean post) {
        this.post = post;
    }

    private static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static OkHttpUtils get() {
        return new OkHttpUtils(false);
    }

    public static OkHttpUtils post() {
        return new OkHttpUtils(true);
    }

    public OkHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpUtils addParams(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public void execute(final StringCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        Request request;
        try {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (post) {
                    form.add(param.getKey(), param.getValue());
                } else {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            Request.Builder builder = new Request.Builder().url(urlBuilder.build());
            request = (post ? builder.post(form.build()) : builder).build();
        } catch (IllegalArgumentException e) {
            handler.post(() -> callback.onError(null, e, 0));
            return;
        }
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    String body = response.body().string();
                    handler.post(() -> callback.onResponse(body, 0));
                } catch (IOException e) {
                    handler.post(() -> callback.onError(call, e, 0));
                } finally {
                    response.close();
                }
            }
        });
    }
}

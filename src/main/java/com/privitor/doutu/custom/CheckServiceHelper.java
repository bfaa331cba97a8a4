/*
 * Asks the server for the latest version and parses the JSON reply with Gson into a BaseModel
 * wrapping a VersionModel. If the server's version code is higher than the installed one, it opens
 * a DownloadDialog. Otherwise it may show an up-to-date toast, depending on isNeedShowHint.
 * Network and parse errors both end as a toast showing the exception message.
 */
package com.privitor.doutu.custom;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.thl.doutuframe.bean.VersionModel;
import com.thl.doutuframe.bean.base.BaseModel;
import com.thl.doutuframe.utils.HttpMethodUtils;
import com.thl.utils.PackageUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import okhttp3.Call;

public class CheckServiceHelper {


    private AppCompatActivity context;
    public boolean isNeedShowHint;

    /**
     * With isNeedShowHint set to false, the up-to-date toast is suppressed, but error toasts and
     * the update dialog still appear.
     */
    public CheckServiceHelper(AppCompatActivity context, boolean isNeedShowHint) {
        this.context = context;
        this.isNeedShowHint = isNeedShowHint;
    }

    public void start() {
        checkVersion();
    }

    public void checkVersion() {
        HttpMethodUtils.checkVersion(context, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Shows the raw exception message, which may be null for some exceptions.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<VersionModel>>() {
                }.getType();
                BaseModel<VersionModel> baseModel;
                try {
                    // Malformed JSON throws JsonParseException, which is caught and routed to
                    // onError.
                    baseModel = gson.fromJson(response, type);
                } catch (JsonParseException e) {
                    // Passes null for the Call; onError only reads the exception, so the user sees
                    // the parse error message.
                    onError(null, e, id);
                    return;
                }
                // An empty body gives no model and counts as no data.
                VersionModel versionModel = baseModel != null ? baseModel.getData() : null;
                if (versionModel != null) {
                    // Update only when the server's code is strictly greater: with a server code
                    // of 12 and an installed code of 12, no dialog opens.
                    if (versionModel.getVersionCode() > PackageUtil.getVersionCode(context)) {
                        // The builder passes along the forced-update flag, market packages, title,
                        // description, MD5 and download URL, and start() shows it.
                        new DownloadDialog(context).setIsUpdate(versionModel.getIsUpdate())
                                .setMarketPackages(versionModel.getMarketPackages())
                                .setIsNeedShowView(true)
                                .setTitleStr(versionModel.getVersion()).setLabel(versionModel.getDescription())
                                .setFileMd5(versionModel.getMd5())
                                .setUrl(versionModel.getAppUrl()).start();
                    } else {
                        if (isNeedShowHint) {
                            Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Missing data is treated as already up to date, with the same optional toast.
                    if (isNeedShowHint) {
                        Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}

/*
 * Shows one emoji in a centered dialog and offers actions on it: sharing a file saved from the
 * shown image, sharing the original file to the system share sheet or WeChat, saving a copy to the
 * camera folder, and collecting it. setDataBean must be called before show, because onCreate reads
 * the bean's title, GIF flag, local path and id. Every click goes through onClick, which first
 * dismisses the dialog if the host activity is gone. The two friend-share buttons share at once
 * when AdWatchManager allows it today, and otherwise share only from ADDialog's exit callback.
 */
package com.privitor.doutu.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.privitor.doutu.R;
import com.privitor.doutu.util.AdWatchManager;
import com.privitor.doutu.util.BitmapUtil;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiCollectBean;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.doutuframe.utils.SPUtils;
import com.thl.doutuframe.utils.ShareUtil;
import com.thl.tencentutils.TencentHelper;
import com.thl.tencentutils.TencentListener;
import com.thl.utils.FileUtil;

import java.io.File;
import java.util.Objects;

import org.litepal.LitePal;

public class ShareEmojiDialog extends Dialog implements View.OnClickListener {

    /**
     * Host activity used for Glide, toasts, preferences and share intents; onClick checks it
     * before any branch runs.
     */
    Activity activity;
    /**
     * Source view for the friend-share buttons: the shared file is saved from whatever this view
     * shows when the button is clicked.
     */
    ImageView iv_pic_show;
    /**
     * Must be set through setDataBean before the dialog is shown, since onCreate dereferences it
     * without a null check.
     */
    EmojiBean dataBean;
    /**
     * Built at most once per dialog, by createShareHelper.
     */
    private ShareHelper shareHelper = null;

    public ShareEmojiDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Returns this so it can be chained, e.g. new ShareEmojiDialog(a).setDataBean(b).show().
     */
    public ShareEmojiDialog setDataBean(EmojiBean dataBean) {
        this.dataBean = dataBean;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_share_emoji);
        // Full width, height fitted to content, centered, with the screen behind dimmed to half.
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.CENTER;
        p.dimAmount = 0.5f;
        getWindow().setAttributes(p);
        this.setCanceledOnTouchOutside(true);//点击外部关闭
        this.setCancelable(true); //true：点击返回关闭
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        iv_pic_show = (ImageView) findViewById(R.id.iv_pic_show);
        TextView tv_show_name = findViewById(R.id.tv_show_name);
        tv_show_name.setText(dataBean.getF_Title());
        // The title is filled in but kept hidden.
        tv_show_name.setVisibility(View.GONE);
        // An isGif value of exactly 1 selects Glide's GIF decoding so the image animates; any
        // other value loads it as a still image.
        if (dataBean.isGif() == 1) {
            Glide.with(activity).asGif().load(dataBean.getLocalPath()).into(iv_pic_show);
        } else {
            Glide.with(activity).load(dataBean.getLocalPath()).into(iv_pic_show);
        }
        findViewById(R.id.iv_dismiss).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);
        findViewById(R.id.share_collect).setOnClickListener(this);
        findViewById(R.id.share_save).setOnClickListener(this);
        findViewById(R.id.share_send).setOnClickListener(this);
        // The collect button is shown only when no collected row with this F_Id exists, so an
        // already collected emoji cannot be collected again from here.
        EmojiCollectBean bean = LitePal.where("F_Id=?", dataBean.getF_Id()).findFirst(EmojiCollectBean.class);
        findViewById(R.id.share_collect).setVisibility(bean == null ? View.VISIBLE : View.GONE);
    }


    /**
     * Reads the stored isFirstLaunch flag, giving false when it was never written.
     */
    private boolean getLastAdResult() {
        return SPUtils.getBoolean(activity, "isFirstLaunch", false);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch below needs a live activity, so a click after the activity is finishing or
        // destroyed only closes the dialog.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            dismiss();
            return;
        }
        if (id == R.id.share_wechat) {//微信好友
            // When today's free allowance is used up, ADDialog is shown and the share runs only
            // when its exit callback fires.
            boolean isCanUse = new AdWatchManager(activity).isFreeToday();
            if (isCanUse) {
                createShareHelper();
                // Saves the image view to a file, compresses it, and passes the compressed file to
                // ShareUtil.
                File file = BitmapUtil.compressFile(BitmapUtil.saveViewToFile(activity, iv_pic_show));
                ShareUtil.shareFile(activity, file);
            } else {
                new ADDialog(activity, new ADDialog.ExitListener() {
                    @Override
                    public void doExit() {
                        createShareHelper();
                        File file = BitmapUtil.compressFile(BitmapUtil.saveViewToFile(activity, iv_pic_show));
                        ShareUtil.shareFile(activity, file);
                    }
                }).show();
            }
        } else if (id == R.id.share_qq) {//QQ好友
            // Same allowance check and ADDialog fallback as the WeChat friend branch.
            boolean isCanUse = new AdWatchManager(activity).isFreeToday();
            if (isCanUse) {
                createShareHelper();
                File file = BitmapUtil.compressFile(BitmapUtil.saveViewToFile(activity, iv_pic_show));
                ShareUtil.shareFile(activity, file);
            } else {
                new ADDialog(activity, new ADDialog.ExitListener() {
                    @Override
                    public void doExit() {
                        createShareHelper();
                        File file = BitmapUtil.compressFile(BitmapUtil.saveViewToFile(activity, iv_pic_show));
                        ShareUtil.shareFile(activity, file);
                    }
                }).show();
            }
        } else if (id == R.id.share_wechat_friends) {//微信朋友圈
            // Sends the original local file to WeChat's component; the type argument has no effect
            // in shareToWechat.
            shareToWechat(activity, 1, dataBean);
        } else if (id == R.id.share_collect) {//贴纸收藏
            // The collected record is built from the current bean and saved with LitePal; hiding
            // the button keeps the dialog matching the check made in onCreate.
            EmojiCollectBean emojiCollectBean = EmojiCollectBean.createFromParent(dataBean);
            emojiCollectBean.save();
            v.setVisibility(View.GONE);
            Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.share_save) {//保存本地
            // Name is the bean id plus an extension chosen by the GIF flag, e.g. id 42 that is not
            // a GIF gives <camera folder>/42.jpg.
            String type = dataBean.isGif() == 1 ? ".gif" : ".jpg";
            String dir = AppFileConfig.getCameraFolder().getAbsolutePath() + File.separator + dataBean.getId() + type;
            try {
                FileUtil.copyFile(dataBean.getLocalPath(), dir);
                Toast.makeText(activity, "表情包已保存至您的相册！", Toast.LENGTH_LONG).show();
                // Runs only after the copy succeeded; an exception from the copy or the scan ends
                // in the catch, which toasts its message.
                com.thl.utils.BitmapUtil.scanFile(activity, dir);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.share_send) {//直接发送
            // Shares the original file as stored, not a file saved from the view as the
            // friend-share branches do.
            ShareUtil.shareFile(activity, new File(dataBean.getLocalPath()));
        } else if (id == R.id.iv_dismiss) {//退出
            dismiss();
        }
    }

    /**
     * When the setting_of_share preference is false, the file is shared through ShareUtil, to QQ
     * for type 2 and to Qzone for any other type. When it is true, a Tencent share bundle is built
     * with the local image path, req_type 5, the app name and cflag set to type, and the result or
     * error message is toasted.
     */
    public static void ShareToQQ(Activity activity, int type, EmojiBean dataBean) {
        boolean setting_of_share = PreferenceConfig.getKeyValue("setting_of_share", Boolean.class);
        if (!setting_of_share) {
            if (type == 2) {
                ShareUtil.shareFileToQQ(activity, new File(dataBean.getLocalPath()));
            } else {
                ShareUtil.shareFileQzone(activity, new File(dataBean.getLocalPath()));
            }
            return;
        }
        Bundle qqBundle = new Bundle();
        qqBundle.putString("imageLocalUrl", dataBean.getLocalPath());
        qqBundle.putInt("req_type", 5);
        qqBundle.putString("appName", activity.getString(R.string.app_name));
        qqBundle.putInt("cflag", type);
        TencentHelper.toTencentShare(activity, qqBundle, new TencentListener() {
            @Override
            public void onSuccess(String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Exception e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Converts the local path to a Uri and hands it to SystemShareHelper aimed at WeChat's
     * component.
     */
    public static void shareToWechat(Activity activity, int type, EmojiBean dataBean) {
        SystemShareHelper.shareFile(activity, UriUtils.file2Uri(new File(dataBean.getLocalPath())), SystemShareHelper.Client.WeChat.getComponentName());
    }

    /**
     * Later calls do nothing once the helper exists; the first call stores a path to a file saved
     * from the image view as a single image.
     */
    private void createShareHelper() {
        if (shareHelper == null) {
            String imgLocalUrl = BitmapUtil.saveViewToFile(activity, iv_pic_show);
            shareHelper = new ShareHelper(activity);
            shareHelper.setBitMapInfo(true, imgLocalUrl);
        }
    }
}

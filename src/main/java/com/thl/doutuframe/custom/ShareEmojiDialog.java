/*
 * Shows a centered dialog that previews one EmojiBean's local image with its title and offers
 * share, collect and send actions. Callers build it, call setDataBean, then call show(); that
 * order matters because onCreate reads the bean. Each click runs one action and then closes the
 * dialog. The WeChat and QQ buttons render the preview view to a file, compress it and hand it to
 * the system share. They run at once when AdWatchManager reports free or available use, and
 * otherwise only from an ADDialog callback. The static shareToWechat and ShareToQQ pick either the
 * plain file share or the vendor SDK from a stored preference.
 */
package com.thl.doutuframe.custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.privitor.doutu.custom.ADDialog;
import com.privitor.doutu.util.AdWatchManager;
import com.thl.doutuframe.R;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiCollectBean;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.doutuframe.utils.ShareUtil;
import com.thl.tencentutils.TencentHelper;
import com.thl.tencentutils.TencentListener;
import com.thl.utils.BitmapUtil;
import com.thl.wechatutils.WXchatListener;
import com.thl.wechatutils.WechatHelper;

import java.io.File;
import java.util.Objects;

import org.litepal.LitePal;

public class ShareEmojiDialog extends Dialog implements View.OnClickListener {

    Activity activity;
    EmojiBean dataBean;
    /**
     * Glide fills this view in onCreate, and the share actions later pass it to
     * BitmapUtil.saveViewToFile, so those actions share what this view holds.
     */
    ImageView iv_pic_show;

    public ShareEmojiDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    /**
     * Returns this so the call can chain into show(). It must run before show(), because onCreate
     * dereferences dataBean.
     */
    public ShareEmojiDialog setDataBean(EmojiBean dataBean) {
        this.dataBean = dataBean;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_emoji);
        iv_pic_show = findViewById(R.id.iv_pic_show);

        TextView tv_show_name = findViewById(R.id.tv_show_name);
        tv_show_name.setText(dataBean.getF_Title());
        Glide.with(activity).load(dataBean.getLocalPath())
                .into(iv_pic_show);

        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);
        findViewById(R.id.share_save).setOnClickListener(this);
        findViewById(R.id.share_send).setOnClickListener(this);


        // Looks up a collected row with the same F_Id. When one exists the collect button is
        // hidden, so this dialog cannot save a second copy.
        EmojiCollectBean collectBean = LitePal.where("F_Id=?", dataBean.getF_Id()).findFirst(EmojiCollectBean.class);
        findViewById(R.id.share_save).setVisibility(collectBean != null ? View.GONE : View.VISIBLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The width comes from dimension x600, but the changed attributes only take effect once
        // setAttributes runs on the last window call.
        final WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = getContext().getResources().getDimensionPixelSize(R.dimen.x600);
        Objects.requireNonNull(getWindow()).setGravity(Gravity.CENTER);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(getWindow()).setWindowAnimations(R.style.BottomDialog_Animation);
        Objects.requireNonNull(getWindow()).setAttributes(wl);
        adWatchManager = new AdWatchManager(activity);
    }


    /**
     * Static, so every instance shares it, and it is only assigned in onCreate; onClick therefore
     * relies on onCreate having run.
     */
    private static AdWatchManager adWatchManager;

    @Override
    public void onClick(View v) {
        // The WeChat and QQ buttons run the same three steps: render the preview to a file,
        // compress it and share it through the system share. Free use today or an available state
        // runs them at once; otherwise they wait for ADDialog's callback.
        int id = v.getId();
        if (id == R.id.share_wechat) {
            if (adWatchManager.isFreeToday()) {
                createShareHelper();
                String imagePath = BitmapUtil.saveViewToFile(activity, iv_pic_show);
                File compressFile = BitmapUtil.compressFile(activity, imagePath);
                ShareUtil.shareFile(activity,compressFile);
            } else {
                if (adWatchManager.isCurrentlyAvailable()) {
                    createShareHelper();
                    String imagePath = BitmapUtil.saveViewToFile(activity, iv_pic_show);
                    File compressFile = BitmapUtil.compressFile(activity, imagePath);
                    ShareUtil.shareFile(activity,compressFile);
                } else {
                    // This lambda runs later from ADDialog, after dismiss() below has already
                    // closed this dialog.
                    new ADDialog(activity, () -> {
                        createShareHelper();
                        String imagePath = BitmapUtil.saveViewToFile(activity, iv_pic_show);
                        File compressFile = BitmapUtil.compressFile(activity, imagePath);
                        ShareUtil.shareFile(activity,compressFile);
                    }).show();
                }
            }
        } else if (id == R.id.share_qq) {
            if (adWatchManager.isFreeToday()) {
                createShareHelper();
                String imagePath = BitmapUtil.saveViewToFile(activity, iv_pic_show);
                File compressFile = BitmapUtil.compressFile(activity, imagePath);
                ShareUtil.shareFile(activity,compressFile);
            } else {
                if (adWatchManager.isCurrentlyAvailable()) {
                    createShareHelper();
                    String imagePath = BitmapUtil.saveViewToFile(activity, iv_pic_show);
                    File compressFile = BitmapUtil.compressFile(activity, imagePath);
                    ShareUtil.shareFile(activity,compressFile);
                } else {
                    new ADDialog(activity, () -> {
                        createShareHelper();
                        String imagePath = BitmapUtil.saveViewToFile(activity, iv_pic_show);
                        File compressFile = BitmapUtil.compressFile(activity, imagePath);
                        ShareUtil.shareFile(activity,compressFile);
                    }).show();
                }
            }
        } else if (id == R.id.share_wechat_friends) {
            // Scene 1 takes the non-zero branch of shareToWechat in both of its paths.
            shareToWechat(activity, 1, dataBean);
        } else if (id == R.id.share_save) {
            // Saves a collect row built from the bean. The button is hidden when such a row
            // already exists (see onCreate).
            EmojiCollectBean.createFromParent(dataBean).save();
            Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();
        } else {
            // Reached by share_send and by any other view using this listener. It sends the
            // original local file rather than the rendered preview.
            ShareUtil.shareFile(activity, new File(dataBean.getLocalPath()));
        }
        // Every branch ends here, including the ad path, so the dialog closes right after any
        // click.
        dismiss();
    }

    /**
     * type picks the target. When the setting_of_share preference is false, 2 shares the file to
     * QQ chat and any other value to QZone. When it is true, the same value is sent as cflag
     * through TencentHelper.
     */
    public static void ShareToQQ(Activity activity, int type, EmojiBean dataBean) {
        boolean shareSetting = PreferenceConfig.getKeyValue("setting_of_share", Boolean.class);
        if (!shareSetting) {
            if (type == 2) {
                ShareUtil.shareFileToQQ(activity, new File(dataBean.getLocalPath()));
            } else {
                ShareUtil.shareFileQzone(activity, new File(dataBean.getLocalPath()));
            }
            return;
        }
        Bundle mBundle = new Bundle();
        mBundle.putString("imageLocalUrl", dataBean.getLocalPath());
        mBundle.putInt("req_type", 5);
        mBundle.putString("appName", activity.getString(R.string.app_name));
        mBundle.putInt("cflag", type);
        // Both outcomes are only reported as a toast, showing either the result text or the
        // exception message.
        TencentHelper.toTencentShare(activity, mBundle, new TencentListener() {
            @Override
            public void onSuccess(String result) {
                Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Exception e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * When setting_of_share is false, scene 0 uses shareFileToWechat and any other value uses
     * shareFileToWechatZ. When it is true, the request is built once WechatHelper supplies an
     * IWXAPI, and scene is copied into req.scene.
     */
    public static void shareToWechat(Activity activity, int scene, EmojiBean dataBean) {
        boolean shareSetting = PreferenceConfig.getKeyValue("setting_of_share", Boolean.class);
        if (!shareSetting) {
            if (scene == 0) {
                ShareUtil.shareFileToWechat(activity, new File(dataBean.getLocalPath()));
            } else {
                ShareUtil.shareFileToWechatZ(activity, new File(dataBean.getLocalPath()));
            }
            return;
        }
        WechatHelper.toWechatShare(activity.getFragmentManager(), new WXchatListener<String>() {
            @Override
            public void toShare(IWXAPI api) {
                WXMediaMessage msg = new WXMediaMessage();
                // A flag of 1 sends an emoji object and any other value sends an image object.
                // EmojiUtil.dealEmoji sets this flag from the loaded file.
                if (dataBean.isGif() == 1) {
                    WXEmojiObject gifObject = new WXEmojiObject();
                    gifObject.emojiPath = dataBean.getLocalPath();
                    msg.mediaObject = gifObject;
                } else {
                    WXImageObject imgObj = new WXImageObject();
                    imgObj.setImagePath(dataBean.getLocalPath());
                    msg.mediaObject = imgObj;
                }
                msg.title = dataBean.getF_Title();
                msg.description = "Description";
                // The thumbnail is a 200x200 scaled copy of the full file, and the source bitmap
                // is recycled once the thumbnail bytes are taken.
                Bitmap bmp = BitmapFactory.decodeFile(dataBean.getLocalPath());
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
                msg.thumbData = BitmapUtil.getBiteByBitmap(thumbBmp);
                bmp.recycle();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "supplier";
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
            }

            // Both callbacks are empty, so nothing is shown to the user after the SDK request.
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }


    private ShareHelper shareHelper = null;

    /**
     * Builds the helper once per dialog from a fresh render of the preview; later calls keep the
     * first instance. ShareHelper casts the activity to AppCompatActivity, so the dialog needs
     * one.
     */
    private void createShareHelper() {
        if (this.shareHelper == null) {
            String imagePath = BitmapUtil.saveViewToFile(activity, iv_pic_show);
            shareHelper = new ShareHelper(activity);
            shareHelper.setBitMapInfo(true, imagePath);
        }
    }


}

/*
 * Sends WeChat webpage shares and serves as a Tencent IUiListener that passes QQ share results to
 * a static BaseView callback. The two-argument constructor installs that callback and cancelData
 * clears it; the three result methods check it for null first, so results arriving after clearing
 * are dropped. setBitMapInfo only stores an image path and a single-image flag, while the WeChat
 * methods build their message from the URL, title, description and thumbnail passed to them.
 */
package com.privitor.doutu.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.privitor.doutu.DouApplication;
import com.privitor.doutu.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareHelper implements IUiListener {

    private final AppCompatActivity activity;
    /**
     * Static, so all instances share one callback and the last two-argument constructor call wins.
     */
    public static BaseView<String> shareCall;
    private IWXAPI wxapi;

    protected Activity context;
    private String imgLocalUrl;
    private boolean isOnlyBitMap;
    public ShareHelper(AppCompatActivity activity, BaseView<String> shareCall) {
        this.activity = activity;
        ShareHelper.shareCall = shareCall;
    }

    /**
     * The cast means a plain Activity that is not an AppCompatActivity makes this constructor
     * throw ClassCastException.
     */
    public ShareHelper(Activity context) {
        this.activity = (AppCompatActivity) context;
    }

    /**
     * isOnlyBitMap ：是否是单张图片  imageLocalUrl:图片地址
     */
    public void setBitMapInfo (boolean isOnlyBitMap, String imageLocalUrl){
        this.isOnlyBitMap=isOnlyBitMap;
        this.imgLocalUrl=imageLocalUrl;
    }

    /**
     * 分享微信好友
     */
    public void wxShare(String shareUrl, String title, String describe, int thumb) {
        // Each call creates and registers a new API object and keeps it in wxapi.
        wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = describe;
        // thumb is a drawable resource id; 0 or a negative value sends no thumbnail.
        if (thumb > 0) {
            Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), thumb);
            msg.setThumbImage(bmp);

        }


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "supplier";
        req.message = msg;
        // Targets a chat; wxShareFriend is the same except that it posts to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }

    /**
     * 分享微信朋友圈
     */
    public void wxShareFriend(String shareUrl, String title, String describe, int thumb) {
        wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = describe;
        if (thumb > 0) {
            Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), thumb);
            msg.setThumbImage(bmp);

        }


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "supplier";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxapi.sendReq(req);
    }

    /**
     * 反注册
     */
    public void cancelData() {
        shareCall = null;
    }

    @Override
    public void onComplete(Object o) {
        if (null != shareCall) {
            // The success text comes from the application context's string resource.
            shareCall.getSuccessful(DouApplication.getmContext().getString(R.string.shareSuccessful));
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (null != shareCall) {
            shareCall.getMessage(uiError.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        if (null != shareCall) {
            shareCall.getMessage(DouApplication.getmContext().getString(R.string.shareBreak));
        }
    }

    @Override
    public void onWarning(int i) {
        // Warnings are only logged and never reach shareCall.
        Log.e("TTTT","分享警告"+i);
    }

    /**
     * Gives callers this object typed as an IUiListener.
     */
    public IUiListener getIUiListener() {
        return this;
    }
}

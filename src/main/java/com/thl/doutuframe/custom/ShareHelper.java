/*
 * Wraps the WeChat SDK to share a web link with a title, text and optional icon thumbnail, either
 * to a chat or to the timeline. It also serves as its own Tencent IUiListener. Callers construct
 * it with an AppCompatActivity. setBitMapInfo only stores an image flag and path. Each share call
 * creates and registers a fresh IWXAPI before sending one request.
 */
package com.thl.doutuframe.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 分享
 */
public class ShareHelper implements IUiListener {

    protected Activity context;
    /**
     * Holds the constructor argument cast to AppCompatActivity; any other Activity makes the
     * constructor throw ClassCastException.
     */
    private final AppCompatActivity activity;

    public ShareHelper(Activity context) {
        this.activity = (AppCompatActivity) context;
    }


    /**
     * 是否是单纯的图片分享
     */
    private boolean isOnlyBitMap;
    /**
     * 分享的图片本地路径
     */
    private String imgLocalUrl;

    /**
     * Only stores the flag and path. The share methods below take their content from their own
     * parameters.
     */
    public void setBitMapInfo(boolean isOnlyBitMap, String imgLocalUrl) {
        this.isOnlyBitMap = isOnlyBitMap;
        this.imgLocalUrl = imgLocalUrl;
    }

    /**
     * Replaced on every share call, so it only refers to the most recently created API instance.
     */
    private IWXAPI wxapi;

    /**
     * 微信分享到聊天页面
     *
     * @param webUrl     源url
     * @param shareTitle 显示的标题
     * @param shareTxt   显示源内容名称
     * @param resId      预览的图标
     */
    public void wxShare(String webUrl, String shareTitle, String shareTxt, int resId) {
        // The thumbnail is decoded only when resId is positive, so passing 0 sends the link with
        // no preview image. This request targets the chat scene.
        wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareTxt;
        if (resId > 0) {
            Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), resId);
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "supplier";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }

    /**
     * 分享到朋友圈
     *
     * @param webUrl     源url
     * @param shareTitle 显示的标题
     * @param shareTxt   显示源内容名称
     * @param resId      预览的图标
     */
    public void wxShareFriend(String webUrl, String shareTitle, String shareTxt, int resId) {
        // Builds the same message as wxShare; only req.scene differs, set here to the timeline.
        wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareTxt;
        if (resId > 0) {
            Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), resId);
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "supplier";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxapi.sendReq(req);
    }


    /**
     * Only the warning callback does anything, logging the code; completion, error and cancel are
     * ignored.
     */
    @Override
    public void onWarning(int errorCode) {
        Log.e("TTTT", "分享警告" + errorCode);
    }

    @Override
    public void onComplete(Object actionType) {

    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Returns this instance for callers that need an IUiListener.
     */
    public IUiListener getIUiListener() {
        return this;
    }
}

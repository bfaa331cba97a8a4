/*
 * Gates an action behind a rewarded video, capped by a stored limit. showAdVideo reads the limit
 * and the count of played videos from preferences; while the limit is positive and not yet
 * reached, it shows UnLockLdxDialog, whose confirm plays the video through showAd, and otherwise
 * it calls onSuccess at once. Only a fully played video raises and stores the count before
 * onSuccess runs.
 */
package com.privitor.doutu.custom;

import android.app.Activity;

import com.privitor.doutu.util.SPUtils;
import com.thl.thl_advertlibrary.helper.TTAdRewardVideoHelper;

public class ShowAdVideoUtil {

    /**
     * advideo_limit：广告视频次数上限
     * advideo_count：已成功播放视频总数
     */
    public static int adVideoCount = 0;
    /**
     * Both fields are reloaded from preferences on each showAdVideo call.
     */
    public static int adVideoLimit = 0;

    public static void showAdVideo(Activity activity, AdVideoListener adVideoListener) {
        adVideoLimit = (int) SPUtils.get(activity, "advideo_limit", 0);
        adVideoCount = (int) SPUtils.get(activity, "advideo_count", 0);
        // E.g. limit 3 and count 3 runs onSuccess without an ad; limit 0 never shows one.
        if (adVideoLimit > 0) {
            if (adVideoCount < adVideoLimit) {
                new UnLockLdxDialog(activity, new UnLockLdxDialog.UnLockLdxListener() {
                    @Override
                    public void doUnLock() {
                        showAd(activity,adVideoListener);
                    }
                }).show();
            } else {
                adVideoListener.onSuccess();
            }
        } else {
            adVideoListener.onSuccess();
        }
    }

    public static void showAd(Activity activity,AdVideoListener adVideoListener) {
        TTAdRewardVideoHelper.TTAdVideoListener ttAdVideoListener = new TTAdRewardVideoHelper.TTAdVideoListener() {
            @Override
            public void onPlayComplete() {
                adVideoCount += 1;
                SPUtils.put(activity, "advideo_count", adVideoCount);
                adVideoListener.onSuccess();
            }

            @Override
            public void onSkip() {
            }
        };
        new TTAdRewardVideoHelper(activity).showWaterModel(ttAdVideoListener);
    }

    public static interface AdVideoListener{
        void onSuccess();
    }

}

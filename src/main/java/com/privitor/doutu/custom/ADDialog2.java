/*
 * Same two-button advert dialog as the other advert dialog, but the tally lives in
 * AdWatchManager2. Cancel raises the count, closes the dialog and loads the "finishmulti"
 * interstitial if one is configured. Exit runs a reward video, and only a finished video raises
 * the count, closes the dialog and triggers ExitListener.doExit. Skipping the video loads the
 * interstitial and leaves the exit undone.
 */
package com.privitor.doutu.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.privitor.doutu.R;
import com.privitor.doutu.util.AdWatchManager2;
import com.thl.thl_advertlibrary.helper.NewInterstitialAdvertHelper;
import com.thl.thl_advertlibrary.helper.TTAdRewardVideoHelper;
import com.thl.thl_advertlibrary.utils.AdvertUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class ADDialog2 extends Dialog {
    private static final String TAG = "ExitDialog";
    private Activity mActivity;
    private ExitListener exitListener;
    private AdWatchManager2 adWatchManager;

    public ADDialog2(Activity context, ExitListener exitListener) {
        super(context);
        mActivity = context;
        this.exitListener = exitListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
        // setCancelable(false) further down wins over these two calls, so back presses and outside
        // touches are ignored and only the buttons close the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        // Built during onCreate, so the click handlers below use it only after the dialog has been
        // created and shown.
        adWatchManager = new AdWatchManager2(mActivity);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is raised here too, without any video having been shown.
                adWatchManager.incrementWatchCount();
                dismiss();
                // Without a configured advert for this location, the dialog just closes.
                if (AdvertUtils.searchFirstAdvertByLocation("finishmulti") != null) {
                    initNewInteractionAdData("finishmulti");
                }
            }
        });

        findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd(mActivity, new ShowAdVideoUtil.AdVideoListener() {
                    @Override
                    public void onSuccess() {
                        // Runs only from onPlayComplete; the order is count, dismiss, then the
                        // caller's exit.
                        adWatchManager.incrementWatchCount();
                        dismiss();
                        exitListener.doExit();
                    }
                });
            }
        });
    }

    public interface ExitListener {
        void doExit();
    }

    /**
     * 展示视频广告
     */
    public void showAd(Activity activity, ShowAdVideoUtil.AdVideoListener adVideoListener) {
        // A skip does not reach adVideoListener, so the exit path runs only on a finished video.
        TTAdRewardVideoHelper.TTAdVideoListener ttAdVideoListener = new TTAdRewardVideoHelper.TTAdVideoListener() {
            @Override
            public void onPlayComplete() {
                adVideoListener.onSuccess();
            }

            @Override
            public void onSkip() {
                if (AdvertUtils.searchFirstAdvertByLocation("finishmulti") != null) {
                    initNewInteractionAdData("finishmulti");
                }
            }
        };
        TTAdRewardVideoHelper ttAdRewardVideoHelper = new TTAdRewardVideoHelper(activity);
        ttAdRewardVideoHelper.showWaterModel(ttAdVideoListener);
    }


    private void initNewInteractionAdData(String location) {
        // The Activity must be an AppCompatActivity, or this cast throws ClassCastException.
        NewInterstitialAdvertHelper interstitialAdvertHelper = new NewInterstitialAdvertHelper(new WeakReference<AppCompatActivity>((AppCompatActivity) mActivity), location);
        interstitialAdvertHelper.loadNewInterstitialAd();
    }

}

/*
 * Modal dialog with two buttons that both count toward a watch tally kept by AdWatchManager.
 * Cancel adds to the tally at once, closes the dialog, and loads an interstitial advert when one
 * is configured for the "finishmulti" location. Exit first plays a reward video through showAd.
 * Only a completed video adds to the tally, closes the dialog and calls the ExitListener. A
 * skipped video only loads the interstitial, so the exit callback never runs for it.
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
import com.privitor.doutu.util.AdWatchManager;
import com.thl.thl_advertlibrary.helper.NewInterstitialAdvertHelper;
import com.thl.thl_advertlibrary.helper.TTAdRewardVideoHelper;
import com.thl.thl_advertlibrary.utils.AdvertUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class ADDialog extends Dialog {
    private static final String TAG = "ExitDialog";
    private Activity mActivity;
    private ExitListener exitListener;
    private AdWatchManager adWatchManager;

    public ADDialog(Activity context, ExitListener exitListener) {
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
        // The later setCancelable(false) overrides this and the true just below, so neither the
        // back key nor an outside touch closes the dialog; only the button handlers dismiss it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        // Created here rather than in the constructor, so the click handlers rely on onCreate
        // having run, which showing the dialog guarantees.
        adWatchManager = new AdWatchManager(mActivity);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling still adds to the watch count even though no video was played.
                adWatchManager.incrementWatchCount();
                dismiss();
                // When no advert is configured for the location, the dialog simply closes and
                // nothing else loads.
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
                        // The count is raised, then the dialog is dismissed, and only then is the
                        // exit callback run.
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
        // Completion hands control back to the caller's success listener; a skip shows the same
        // "finishmulti" interstitial that Cancel uses instead.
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
        // The cast requires the Activity passed to the constructor to be an AppCompatActivity; any
        // other Activity type throws ClassCastException here.
        NewInterstitialAdvertHelper interstitialAdvertHelper = new NewInterstitialAdvertHelper(new WeakReference<AppCompatActivity>((AppCompatActivity) mActivity), location);
        interstitialAdvertHelper.loadNewInterstitialAd();
    }

}

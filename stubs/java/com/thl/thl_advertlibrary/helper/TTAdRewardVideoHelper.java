package com.thl.thl_advertlibrary.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the advert network's reward video. The "video" plays to the end and is then closed:
 * the listener gets onPlayComplete() and then onSkip(), posted to the main thread.
 */
public class TTAdRewardVideoHelper {

    public TTAdRewardVideoHelper(Activity activity) {
    }

    public void showWaterModel(TTAdVideoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onPlayComplete();
            listener.onSkip();
        });
    }

    public interface TTAdVideoListener {
        void onPlayComplete();

        void onSkip();
    }
}

package com.thl.thl_advertlibrary.helper;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the advert network's interstitial advert. No advert is configured, so loading one
 * fails at once and reports the error to the callback, if one is set.
 */
public class NewInterstitialAdvertHelper {

    private final String location;
    private OnAdvertCallback callback;

    public NewInterstitialAdvertHelper(WeakReference<AppCompatActivity> activity, String location) {
        this.location = location;
    }

    public void setCallback(OnAdvertCallback callback) {
        this.callback = callback;
    }

    public void loadNewInterstitialAd() {
        if (callback != null) {
            callback.onError(-1, "no advert for location " + location);
        }
    }

    public interface OnAdvertCallback {
        void onDismiss();

        void onError(int code, String msg);
    }
}

package com.thl.thl_advertlibrary.helper;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.thl.thl_advertlibrary.network.bean.AdvertModel;

/**
 * Stand-in for the advert network's inline banner. No advert is configured (the model may be
 * null), so no advert view is ever made and the container shows nothing.
 */
public class InterBannerAdvertHelper {

    public InterBannerAdvertHelper(AppCompatActivity activity, AdvertModel model) {
    }

    public void setListener(OnIntercrionAdvertListener listener) {
    }

    /**
     * Would build the advert view and hand it to listener.initSuccess; with no advert there is none.
     */
    public void initAdvert(RelativeLayout container) {
    }

    public void showAdvert(RelativeLayout container, View adView) {
        container.removeAllViews();
        container.addView(adView);
    }

    public interface OnIntercrionAdvertListener {
        void initSuccess(View adView);

        void advertClick();

        void advertDismiss();
    }
}

package com.thl.thl_advertlibrary.helper;

import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.thl.thl_advertlibrary.network.bean.AdvertModel;

/**
 * Stand-in for the advert network's banner renderer. No advert is configured, so there is never
 * an advert view to put into the slide.
 */
public class BannerAdvertHelper {

    public void showAdvertModelItem(AppCompatActivity activity, RelativeLayout container, AdvertModel model,
                                    OnAdvertCloseListener listener) {
    }
}

package com.thl.thl_advertlibrary.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.thl.thl_advertlibrary.utils.AdvertUtils;

/**
 * Stand-in for the advert network's interstitial advert dialog. It shows only when an advert is
 * configured for its location, and the stand-in ad service configures none.
 */
public class InteractionAdvertDialog extends Dialog {

    private final String location;

    public InteractionAdvertDialog(Activity activity, String location) {
        super(activity);
        this.location = location;
    }

    @Override
    public void show() {
        if (AdvertUtils.searchFirstAdvertByLocation(location) != null) {
            super.show();
        }
    }
}

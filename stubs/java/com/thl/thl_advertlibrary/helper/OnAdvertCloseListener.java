package com.thl.thl_advertlibrary.helper;

import com.thl.thl_advertlibrary.network.bean.AdvertModel;

/**
 * Stand-in for the advert network's close callback of a banner advert.
 */
public interface OnAdvertCloseListener {
    void onClose(AdvertModel model);
}

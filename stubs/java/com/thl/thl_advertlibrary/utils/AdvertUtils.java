package com.thl.thl_advertlibrary.utils;

import android.app.Activity;
import android.content.Context;

import com.thl.thl_advertlibrary.network.bean.AdvertModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the advert network's look-up and reporting calls. No advert is configured for any
 * location, so look-ups find nothing, and showing or clicking records nothing.
 */
public class AdvertUtils {

    public static AdvertModel searchFirstAdvertByLocation(String location) {
        return null;
    }

    public static List<AdvertModel> searchAdvertByLocation(String location) {
        return new ArrayList<>();
    }

    public static void showAdvertRecord(Activity activity, AdvertModel model) {
    }

    public static void clickAdvert(Context context, AdvertModel model) {
    }

    public static void clickAdvert_payh5(Context context, AdvertModel model, String userId, String jsName) {
    }
}

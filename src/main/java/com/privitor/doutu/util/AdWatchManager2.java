package com.privitor.doutu.util;

import android.app.Activity;

/**
 * The watch count of the home screen's GIF tools, kept apart from AdWatchManager's share count.
 */
public class AdWatchManager2 extends AdWatchManager {

    public AdWatchManager2(Activity activity) {
        super(activity, "ad_watch2");
    }
}

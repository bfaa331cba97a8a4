package com.privitor.doutu.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts today's reward-video watches. One watch today makes the gated feature free for the rest
 * of the day; a new day starts from zero. A watch also keeps the feature available for a short
 * while after it, even past midnight.
 */
public class AdWatchManager {

    private static final long AVAILABLE_MILLIS = 30 * DateUtils.MINUTE_IN_MILLIS;
    private static final String KEY_COUNT = "watch_count";
    private static final String KEY_TIME = "watch_time";

    private final SharedPreferences preferences;

    public AdWatchManager(Activity activity) {
        this(activity, "ad_watch");
    }

    protected AdWatchManager(Activity activity, String name) {
        preferences = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private long lastWatchTime() {
        return preferences.getLong(KEY_TIME, 0);
    }

    private int watchCountToday() {
        return day(lastWatchTime()).equals(day(System.currentTimeMillis())) ? preferences.getInt(KEY_COUNT, 0) : 0;
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    public boolean isFreeToday() {
        return watchCountToday() > 0;
    }

    public boolean isCurrentlyAvailable() {
        long sinceLastWatch = System.currentTimeMillis() - lastWatchTime();
        return sinceLastWatch >= 0 && sinceLastWatch < AVAILABLE_MILLIS;
    }

    public void incrementWatchCount() {
        preferences.edit()
                .putInt(KEY_COUNT, watchCountToday() + 1)
                .putLong(KEY_TIME, System.currentTimeMillis())
                .apply();
    }
}

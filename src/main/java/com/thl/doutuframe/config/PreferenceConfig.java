package com.thl.doutuframe.config;

import com.privitor.doutu.DouApplication;
import com.thl.doutuframe.utils.SPUtils;

/**
 * Typed access to the app's settings: a missing Boolean reads false, a missing Integer 0,
 * a missing String null.
 */
public class PreferenceConfig {

    @SuppressWarnings("unchecked")
    public static <T> T getKeyValue(String key, Class<T> cls) {
        Object def = null;
        if (cls == Boolean.class) {
            def = false;
        } else if (cls == Integer.class) {
            def = 0;
        } else if (cls == Long.class) {
            def = 0L;
        }
        return (T) SPUtils.get(DouApplication.getmContext(), key, def);
    }

    public static void setKeyValue(String key, Object value) {
        SPUtils.put(DouApplication.getmContext(), key, value);
    }
}

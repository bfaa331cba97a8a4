package com.thl.doutuframe.config;

import com.privitor.doutu.DouApplication;
import com.thl.doutuframe.utils.SPUtils;

/**
 * Typed access to the app's settings: a missing Boolean reads false, a missing String null.
 */
public class PreferenceConfig {

    @SuppressWarnings("unchecked")
    public static <T> T getKeyValue(String key, Class<T> cls) {
        return (T) SPUtils.get(DouApplication.getmContext(), key, cls == Boolean.class ? false : null);
    }

    public static void setKeyValue(String key, Object value) {
        SPUtils.put(DouApplication.getmContext(), key, value);
    }
}

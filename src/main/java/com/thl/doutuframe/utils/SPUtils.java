/*
 * Stores and reads values in one private preferences file, choosing the typed accessor by the
 * runtime type of the value or the default.
 */
package com.thl.doutuframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's shared preferences; the type follows the default or the value.
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Integer and Boolean keep their type. Any other value, such as a Long, is stored as its
        // toString and reads back only as a String. apply writes asynchronously.
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // Any default that is not an Integer or Boolean, including null, reads the key as a
        // String. A key stored as int or boolean then makes SharedPreferences throw
        // ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // The default is boxed to Boolean, so the Boolean branch of get is taken.
        return (boolean) get(context, key, defValue);
    }
}

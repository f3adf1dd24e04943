/*
 * Stores values in the app's private preferences file, choosing the typed setter or getter from
 * the value's runtime type. saveData and getData match only when the same type is used for a key.
 */
package com.galvifen.cupad.utils;

import android.content.Context;
import android.content.SharedPreferences;

import lib.app.common.util.AppUtil;

/**
 * Values of the older screens, kept in the app's preferences file by the type of their default.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(AppUtil.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Integer, Boolean, Long and Float keep their type. Any other value, a Double included, is
        // saved as its toString text, and null removes the key.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply writes to disk in the background, but a read right after already sees the new
        // value in memory.
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences prefs = prefs(context);
        // The default's type picks the getter, and reading a key stored under another type throws
        // ClassCastException.
        if (defValue instanceof Integer) return prefs.getInt(key, (Integer) defValue);
        if (defValue instanceof Boolean) return prefs.getBoolean(key, (Boolean) defValue);
        if (defValue instanceof Long) return prefs.getLong(key, (Long) defValue);
        if (defValue instanceof Float) return prefs.getFloat(key, (Float) defValue);
        // Any other default must be a String or null, because it is cast to String.
        return prefs.getString(key, (String) defValue);
    }
}

/*
 * Every getter and setter goes through one preference file, opened again by name on each call, and
 * each setter commits a single key in its own edit.
 */
package com.iqiyi.hcim.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the IM SDK's preference file. commit() writes synchronously, so IMService and
 * the plug-in read each other's writes at once.
 */
public class PrefHelper {

    private static final String PREF_NAME = "hcim_preferences";

    private static SharedPreferences getPreferences(Context context) {
        // Fetching again with MODE_MULTI_PROCESS on every call lets a read notice that another
        // process changed the file after it was loaded.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Reading a key that was stored as another type, such as getInt on a string, throws
        // ClassCastException from SharedPreferences.
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }

    public static void remove(Context context, String key) {
        // After remove, the getters return the caller's default for this key.
        getPreferences(context).edit().remove(key).commit();
    }
}

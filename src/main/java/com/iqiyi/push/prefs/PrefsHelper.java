/*
 * Provides static typed reads and writes on Android SharedPreferences. Every get and put goes
 * through getPreferences to the file named ImPushSharePreference. Each put is saved with commit,
 * which writes synchronously on the calling thread.
 */
package com.iqiyi.push.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PrefsHelper {

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }
    /**
     * Always passes a non-empty name, so calls from here never take the default-preferences branch
     * of getNamedPreferences.
     */
    public static SharedPreferences getPreferences(Context context) {
        return getNamedPreferences(context, "ImPushSharePreference");
    }

    public static SharedPreferences getNamedPreferences(Context context, String prefName) {
        // A null or empty name selects the app's default preferences. Otherwise MODE_MULTI_PROCESS
        // asks the platform to reload the file when another process has changed it, so values
        // written by a second process can be seen.
        return TextUtils.isEmpty(prefName) ? PreferenceManager.getDefaultSharedPreferences(context) : context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }


    public static void putInt(Context context, String key, int value) {
        // commit reports whether the write reached storage; the result is dropped here and in the
        // other put methods.
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

}

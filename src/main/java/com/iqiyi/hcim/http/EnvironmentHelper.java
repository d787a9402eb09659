/*
 * Chooses service hosts by deployment environment. The environment name is stored in preferences
 * by set and read back on every get, falling back to PRODUCTION when absent or unknown. The host
 * getters honor that choice only when init found the demo package; otherwise each returns its
 * production host. init must run first, since get, set and killImApp all use the context it
 * stores.
 */
package com.iqiyi.hcim.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.utils.HCPrefUtils;

public class EnvironmentHelper {

    public enum Type {
        PRODUCTION,
        QUALITY_ASSURANCE,
        DEVELOPMENT;

        /**
         * valueOf throws on a null or unknown name; the exception is swallowed, so "STAGING" or a
         * missing preference both give PRODUCTION.
         */
        public static Type parse(String name) {
            Type type = PRODUCTION;
            try {
                type = Type.valueOf(name);
            } catch (Exception e) {}

            return type;
        }
    }

    private static Context context;
    /**
     * Stays false until init runs and finds the demo package.
     */
    protected static boolean isDebugMode = false;

    public static Type get() {
        return Type.parse(HCPrefUtils.getEnvironment(context));
    }

    static String getApiHost() {
        if (isDebugMode) {
            // get reads preferences on each call, so a set takes effect on the next host lookup
            // without a restart.
            switch (get()) {
                case PRODUCTION:
                    return ApiConst.HOST_API_PROD;
                case QUALITY_ASSURANCE:
                    return ApiConst.HOST_API_QA;
                case DEVELOPMENT:
                    return ApiConst.HOST_API_DEV;
            }
        }
        // Reached whenever debug mode is off, because the switch covers every Type constant.
        return ApiConst.HOST_API_PROD;
    }

    static String getHistoryHost() {
        if (isDebugMode) {
            switch (get()) {
                case PRODUCTION:
                    return ApiConst.HOST_HISTORY_PROD;
                case QUALITY_ASSURANCE:
                    return ApiConst.HOST_HISTORY_QA;
                case DEVELOPMENT:
                    return ApiConst.HOST_HISTORY_DEV;
            }
        }
        return ApiConst.HOST_HISTORY_PROD;
    }

    static String getOpenApiHost() {
        if (isDebugMode) {
            switch (get()) {
                case PRODUCTION:
                    return ApiConst.HOST_OPEN_API_PROD;
                case QUALITY_ASSURANCE:
                    return ApiConst.HOST_OPEN_API_QA;
                case DEVELOPMENT:
                    return ApiConst.HOST_OPEN_API_DEV;
            }
        }
        return ApiConst.HOST_OPEN_API_PROD;
    }
    static String getOpenAuthApiHost() {
        if (isDebugMode) {
            switch (get()) {
                case PRODUCTION:
                    return ApiConst.HOST_OPEN_AUTH_API_PROD;
                case QUALITY_ASSURANCE:
                    return ApiConst.HOST_OPEN_AUTH_API_QA;
                case DEVELOPMENT:
                    return ApiConst.HOST_OPEN_AUTH_API_DEV;
            }
        }
        return ApiConst.HOST_OPEN_AUTH_API_PROD;
    }

    static String getOpenHistoryHost() {
        if (isDebugMode) {
            switch (get()) {
                case PRODUCTION:
                    return ApiConst.HOST_OPEN_HISTORY_PROD;
                case QUALITY_ASSURANCE:
                    return ApiConst.HOST_OPEN_HISTORY_QA;
                case DEVELOPMENT:
                    return ApiConst.HOST_OPEN_HISTORY_DEV;
            }
        }
        return ApiConst.HOST_OPEN_HISTORY_PROD;
    }

    /**
     * The context is kept in a static field for later preference access; any exception while
     * checking the package is swallowed, leaving debug mode off.
     */
    public static void init(Context context) {
        EnvironmentHelper.context = context;
        try {
            isDebugMode = isDemo(context);
        } catch (Exception e) {}
    }

    public static boolean isDebugMode() {
        return isDebugMode;
    }

    public static boolean isDemo(Context context) {
        return TextUtils.equals(context.getPackageName(), "com.iqiyi.imapp");
    }

    /**
     * Ends the current process in the demo package only; in any other package it does nothing.
     */
    public static void killImApp() {
        if (isDemo(context)) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * The stored name is what get parses back; a null type throws because name() is called on it.
     */
    public static void set(Type type) {
        HCPrefUtils.setEnvironment(context, type.name());
    }

}

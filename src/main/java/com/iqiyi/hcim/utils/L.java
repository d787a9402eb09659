/*
 * A static logging front for the SDK: d, i and t print only while the enabled flag is on, while w
 * and e always print, all under the current tag.
 */
package com.iqiyi.hcim.utils;

import android.util.Log;

import com.iqiyi.hcim.proto.nano.ProtoPackets;

/**
 * The IM SDK's logger. Debug output is off until toggle(true, ...) is called; errors and
 * warnings are always logged.
 */
public class L {

    /**
     * Both fields are volatile, so a toggle made on one thread is seen by loggers on every other
     * thread.
     */
    private static volatile boolean enabled = false;
    private static volatile String tag = "HCIM";

    /**
     * Switches debug output and sets the tag to "HCIM" plus the app's suffix, when it has one.
     */
    public static void toggle(boolean enable, String appSuffix) {
        enabled = enable;
        // For example, toggle(true, "news") gives the tag "HCIM-news", while a null or empty
        // suffix keeps "HCIM".
        tag = appSuffix == null || appSuffix.isEmpty() ? "HCIM" : "HCIM-" + appSuffix;
    }

    public static void d(String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void i(String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    /** Trace output, for temporary diagnostics. */
    public static void t(String message) {
        if (enabled) {
            Log.v(tag, message);
        }
    }

    public static void w(Throwable throwable) {
        Log.w(tag, throwable);
    }

    public static void e(String message) {
        Log.e(tag, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void e(Throwable throwable) {
        Log.e(tag, "", throwable);
    }

    public static void printProtoSent(ProtoPackets.QYOneMessage message) {
        // The message is joined into text before d checks the flag, so this happens even when
        // debug output is off.
        d("QIM sent: " + message);
    }

    public static void printProtoReceived(ProtoPackets.QYOneMessage message) {
        d("QIM received: " + message);
    }
}

/*
 * Static logging helpers that send every message to Android logcat under one fixed tag and also to
 * FileLogger under that tag. The debug switch gates only the logcat call. Tagged variants prefix
 * the text with the caller's tag in square brackets, and logAlways writes to logcat whatever the
 * switch says.
 */
package com.iqiyi.do_.log;

import android.util.Log;

/**
 * 日志类
 */

public class PushLog {
    /**** 控制log打印 ****/
    // 控制发版本时log输出
    private static boolean debugEnabled = true;

    /**
     * Turning this off silences logcat output from the gated methods only; file output continues.
     */
    public static void setDebug(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void logDebug(String txt) {
    	if(debugEnabled){
        	Log.d("IM_PS", txt);
    	}
    	FileLogger.write("IM_PS", txt);
    }

    public static void logDebugTagged(String tag, String txt) {
    	if(debugEnabled){
        	Log.d("IM_PS", "[" + tag + "] " + txt);
    	}
    	FileLogger.write("IM_PS", "[" + tag + "] " + txt);
    }

    public static void logError(String txt) {
    	if(debugEnabled){
    		Log.e("IM_PS", txt);
    	}
    	FileLogger.write("IM_PS", txt);
    }

    public static void logErrorTagged(String tag, String txt) {
    	if(debugEnabled){
        	Log.e("IM_PS", "[" + tag + "] " + txt);
    	}
    	FileLogger.write("IM_PS", "[" + tag + "] " + txt);
    }

    // 无论调试开关如何均输出
    public static void logAlways(String tag, String txt) {
    	Log.d("IM_PS", "[" + tag + "] " + txt);
    	FileLogger.write("IM_PS", "[" + tag + "] " + txt);
    }
}

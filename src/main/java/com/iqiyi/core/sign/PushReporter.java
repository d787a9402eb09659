/*
 * Broadcasts one push-service result as an intent. The intent is limited to the app's own package
 * and carries the error type, app id, result code and message as extras.
 */
package com.iqiyi.core.sign;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.pushsdk.sign.PushDispatcher;

/**
 * Reports an outcome of the push service to the app's PushMessageReceiver: errorType 19001 (start),
 * 1902 (push) or 1903 (message), with the result code and message.
 */
public class PushReporter {

    public static void report(Context context, int errorType, short appId, int code, String msg) {
        // Without a context there is no package to target and nothing to send with, so the report
        // is dropped.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(PushDispatcher.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("error_type", errorType);
        // The short id is widened so the receiver reads it as an int extra.
        intent.putExtra("appid", (int) appId);
        intent.putExtra("error_code", code);
        intent.putExtra("error_msg", msg);
        context.sendBroadcast(intent);
    }
}

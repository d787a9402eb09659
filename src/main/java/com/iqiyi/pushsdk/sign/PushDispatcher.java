/*
 * Forwards push traffic to the hosting app as broadcasts limited to its own package.
 * dispatchMessage sends a message with its app id and message id, and getConnectCode announces
 * that a push channel is connected. Both report the outcome as a PushConstants code. A null
 * context gives ERROR_SERVICE_NOT_AVAILABLE and sends nothing.
 */
package com.iqiyi.pushsdk.sign;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.do_.log.PushLog;
import com.iqiyi.pushservice.PushConstants;

/**
 * Hands what the push connection receives to the app's PushMessageReceiver, as the broadcasts it
 * reads: messages as "...action.MESSAGE", connection events as "...action.RECEIVE".
 */
public class PushDispatcher {

    public static final String ACTION_MESSAGE = "com.iqiyi.sdk.android.pushservice.action.MESSAGE";
    public static final String ACTION_RECEIVE = "com.iqiyi.sdk.android.pushservice.action.RECEIVE";

    /** Set in the id of a message sent to every device rather than to one. */
    private static final long GLOBAL_MESSAGE_FLAG = 1L << 62;

    public static boolean isGlobalMessage(long msgId) {
        // The id must be positive and have bit 62 set. For example, (1L << 62) | 7 is global and 7
        // is not. A negative id is never global, even with bit 62 set.
        return msgId > 0 && (msgId & GLOBAL_MESSAGE_FLAG) != 0;
    }

    /**
     * Broadcasts the message to this app's receiver; ERROR_SUCCESS once sent.
     */
    public static int dispatchMessage(Context context, String message, int appId, long msgId) {
        if (context == null) {
            return PushConstants.ERROR_SERVICE_NOT_AVAILABLE;
        }
        Intent intent = new Intent(ACTION_MESSAGE);
        // setPackage keeps the broadcast inside the calling app, so receivers in other apps
        // registered for the same action do not get it.
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", message);
        intent.putExtra("appid", appId);
        intent.putExtra("msg_id", msgId);
        try {
            context.sendBroadcast(intent);
            return PushConstants.ERROR_SUCCESS;
        } catch (Exception e) {
            PushLog.logError("dispatchMessage e = " + e);
            return PushConstants.ERROR_UNKNOWN;
        }
    }

    /**
     * Tells the app's receiver that the push channel pushType is connected (error_type 1904).
     */
    public static int getConnectCode(Context context, int pushType) {
        if (context == null) {
            return PushConstants.ERROR_SERVICE_NOT_AVAILABLE;
        }
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("error_type", 1904);
        intent.putExtra("push_type", pushType);
        // Unlike dispatchMessage, this sendBroadcast is not wrapped in a try, so an exception from
        // it reaches the caller.
        context.sendBroadcast(intent);
        return PushConstants.ERROR_SUCCESS;
    }
}

/*
 * Bridges the Qiyi push SDK's receiver callbacks to the news app: messages are forwarded through
 * PushPluginHelper, and both kinds of error are only logged.
 */
package com.iqiyi.news.plugin.push.qiyimipush.receiver;

import android.content.Context;

import com.iqiyi.impushservice.receiver.PushMessageReceiver;
import com.iqiyi.news.plugin.push.PushPluginHelper;

import log.Log;

/**
 * Receives the Qiyi push messages and hands each one to the news app, as a pass-through message
 * with its message id.
 */
public class NewsQiyiPushReceiver extends PushMessageReceiver {
    private static final String TAG = "NewsQiyiPushReceiver";

    @Override
    public void onMessage(Context context, int appID, String message, long msgID) {
        // The isDebug check skips building the log text, which may hold a large message, when
        // debug logging is off.
        if (Log.isDebug()) {
            Log.d(TAG, "onMessage appID=" + appID + " msgID=" + msgID + " ", message);
        }
        // msgID is passed as decimal text, so 42 becomes "42".
        PushPluginHelper.startActionPassThroughMiPushReceived(message, String.valueOf(msgID));
    }

    @Override
    public void onErrorCode(Context context, int appID, int errorCode, String type) {
        Log.d(TAG, "onErrorCode appID=" + appID + " errorCode=" + errorCode + " " + type);
    }

    @Override
    public void onPushError(Context context, int appID, int errorCode, String type) {
        Log.d(TAG, "onPushError appID=" + appID + " errorCode=" + errorCode + " " + type);
    }
}

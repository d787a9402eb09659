/*
 * Forwards MiPush messages that the base receiver has already routed to PushPluginHelper, choosing
 * a pass-through, clicked or received action by hook. Each hook logs the message when
 * Log.isDebug() is true, then passes the values of the message's ʽ() and ˈ() to the helper.
 */
package com.iqiyi.news.plugin.push.qiyimipush.receiver;

import android.content.Context;

import com.iqiyi.mipush.receiver.MiPushMessageReceiver;
import com.iqiyi.news.plugin.push.PushPluginHelper;
import com.xiaomi.mipush.sdk.MiPushMessage;

import log.Log;

public class NewsMiPushReceiver extends MiPushMessageReceiver{
    private final String TAG = "NewsMiPushReceiver";

    @Override
    public void handlePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        if (Log.isDebug()) {
            Log.d(TAG,"receivePassThroughMessage  " ,miPushMessage);
        }

        // Returns early on null and logs the error only in debug mode, so nothing is started.
        if (miPushMessage == null) {
            if (Log.isDebug()) {
                Log.e(TAG,"receivePassThroughMessage miPushMessage is null");
            }
            return;
        }

        PushPluginHelper.startActionPassThroughMiPushReceived(miPushMessage.ʽ(), miPushMessage.ˈ());
    }

    @Override
    public void handleNotificationClicked(Context context, MiPushMessage miPushMessage) {
        if (Log.isDebug()) {
            Log.d(TAG,"notificationMessageClicked",miPushMessage);
        }

        // The base receiver forwards clicks without a null check, so a null message stops here and
        // reaches no helper call.
        if (miPushMessage == null) {
            if (Log.isDebug()) {
                Log.e(TAG,"notificationMessageClicked miPushMessage is null");
            }
            return;
        }

        PushPluginHelper.startActionNormalMiPushClicked(miPushMessage.ʽ(), miPushMessage.ˈ());
    }

    @Override
    public void handleNotificationReceived(Context context, MiPushMessage miPushMessage) {
        // Logs through android.util.Log on every call, whatever Log.isDebug() returns; this hook
        // has no null check, and the base receiver calls it only with a non-null message.
        android.util.Log.d(TAG, "dbg receivePassThroughMessage mipushMessage " + miPushMessage.ʻ());
        if (Log.isDebug()) {
            Log.d(TAG,"notificationMessageArrived",miPushMessage);
        }
        // Same two values as the other hooks, sent to the received-notification action.
        PushPluginHelper.startActionNormalMiPushReceived(miPushMessage.ʽ(), miPushMessage.ˈ());
    }

}

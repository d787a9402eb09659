// Stand-in: the Xiaomi push SDK, which can't be had here. The base of the app's receiver: it turns
// the SDK's broadcasts into the callbacks. ACTION_MESSAGE carries a message (EXTRA_MESSAGE_KIND
// tells pass-through, notification arrived or clicked); ACTION_COMMAND_RESULT a command result,
// which for "register" also goes to onReceiveRegisterResult.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";

    public static final String EXTRA_MESSAGE_KIND = "message_kind";
    public static final int KIND_PASS_THROUGH = 0;
    public static final int KIND_NOTIFICATION_ARRIVED = 1;
    public static final int KIND_NOTIFICATION_CLICKED = 2;
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_DESCRIPTION = "description";

    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_COMMAND_ARGUMENTS = "command_arguments";
    public static final String EXTRA_RESULT_CODE = "result_code";

    /**
     * In this stub every callback runs right inside onReceive, on the thread that delivers the
     * broadcast; the Xiaomi SDK's onReceive instead queues the intent for its own message-handling
     * service, which calls these methods later.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            MiPushMessage message = extras.containsKey(EXTRA_CONTENT) ? MiPushMessage.fromBundle(extras) : null;
            switch (extras.getInt(EXTRA_MESSAGE_KIND, -1)) {
                case KIND_PASS_THROUGH:
                    onReceivePassThroughMessage(context, message);
                    break;
                case KIND_NOTIFICATION_ARRIVED:
                    onNotificationMessageArrived(context, message);
                    break;
                case KIND_NOTIFICATION_CLICKED:
                    onNotificationMessageClicked(context, message);
                    break;
                default:
                    break;
            }
        } else if (ACTION_COMMAND_RESULT.equals(intent.getAction())) {
            ArrayList<String> arguments = extras.getStringArrayList(EXTRA_COMMAND_ARGUMENTS);
            MiPushCommandMessage message = new MiPushCommandMessage(extras.getString(EXTRA_COMMAND),
                    arguments, extras.getLong(EXTRA_RESULT_CODE, -1));
            if ("register".equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}

package com.iqiyi.impushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.push.common.model.MessageType2;
import com.iqiyi.push.common.model.PushChannel;
import com.iqiyi.do_.log.FileLogger;
import com.iqiyi.do_.log.PushLog;
import com.iqiyi.do_.push.GlobalManager;
import com.iqiyi.do_.push.MessageFilterManager;
import com.iqiyi.do_.message.PushMessageEntity;
import com.iqiyi.do_.sign.PushTypeRegistry;
import com.iqiyi.pushsdk.sign.PushDispatcher;

/**
 * Subclasses must implement onMessage. The connect and error callbacks are optional and do nothing
 * here.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    private static final PushChannel pushChannel = PushChannel.TIGASE_PUSH;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Bundle bundle = null;
        try {
            bundle = intent.getExtras();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run before the bundle and action check, so even a broadcast that is dropped still
        // sets the global context and logger.
        GlobalManager.setContextIfNull(context);
        FileLogger.init(context);
        if (bundle == null || TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(PushDispatcher.ACTION_MESSAGE)) { //message
            try {
                String message = bundle.getString("message");
                // appid is -1 when the extra is absent.
                int appid = bundle.getInt("appid", -1);
                long msgID = bundle.getLong("msg_id");
                PushLog.logDebugTagged("PushMessageReceiver", "onReceive appId =" + appid + " msg = " + message + " msgID = " + msgID);
                // The entity is built only for its message id, which is used for de-duplication.
                // onMessage receives the raw string.
                PushMessageEntity messageEntity = PushTypeRegistry.parseMessage(message, pushChannel, MessageType2.MESSAGE_TYPE_PASS_THROUGH);
                // filterMessage returning true means the id should not be delivered. Any exception
                // while parsing or filtering is caught below, and the message is then not
                // delivered.
                if (!MessageFilterManager.getInstance().filterMessage(messageEntity.getMessageId())) {
                    onMessage(context, appid, message, msgID);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (action.equals(PushDispatcher.ACTION_RECEIVE)) {  //receive
            try {
                int errorType = bundle.getInt("error_type");
                // Error type 1904 is a connection event, not an error.
                if (errorType == 1904) { //push Connect
                    //push Connected event
                    int pushType = bundle.getInt("push_type", 0); //0 No push type
                    PushLog.logDebugTagged("PushMessageReceiver", "onReceive EXTRA_PUSH_CONNECT pushType = " + pushType);
                    // A push type of 0 means none was supplied, so no callback is made.
                    if (pushType != 0) {
                        onPushConnected(context, pushType);
                    }
                } else { //exception
                    int appid = bundle.getInt("appid");
                    int errorCode = bundle.getInt("error_code");
                    // The error_msg extra is what the callbacks receive as their type argument.
                    String errorMessage = bundle.getString("error_msg");
                    // Error types other than 19001, 1902 and 1903 are read and then ignored.
                    if (errorType == 19001) {
                        onErrorCode(context, appid, errorCode, errorMessage);
                    } else if (errorType == 1902) { //push error
                        onPushError(context, appid, errorCode, errorMessage);
                    } else if (errorType == 1903) { //message error
                        long msgID = bundle.getLong("msg_id");
                        onMessageError(context, appid, errorCode, msgID, errorMessage);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onPushConnected(Context context, int pushType) {
        PushLog.logDebugTagged("PushMessageReceiver", "onPushConnected pushType = " + pushType);
    }

    @Deprecated
    public void onMessageError(Context context, int appID, int errorCode, long msgID, String type) {

    }

    @Deprecated
    public void onErrorCode(Context context, int appID, int errorCode, String type) {

    }

    public abstract void onMessage(Context context, int appID, String message, long msgID);

    @Deprecated
    public void onPushError(Context context, int appID, int errorCode, String type) {

    }

}

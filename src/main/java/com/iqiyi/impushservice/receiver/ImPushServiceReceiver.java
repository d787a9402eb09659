/*
 * Each wake-up broadcast leads to one startService call for IMService, and the intent's contents
 * are only logged.
 */
package com.iqiyi.impushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.do_.log.PushLog;
import com.iqiyi.hcim.service.IMService;

/**
 * The receiver the keep-alive daemon wakes with IMService: it starts IMService again, which
 * reconnects the socket the IM push runs over.
 */
public class ImPushServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushLog.logDebugTagged("ImPushServiceReceiver", "onReceive " + intent);
        try {
            context.startService(new Intent(context, IMService.class));
        } catch (Exception e) {
            // startService can throw, for example IllegalStateException when background starts are
            // refused, so the failure is logged instead of crashing the receiver.
            PushLog.logError("ImPushServiceReceiver start IMService e = " + e);
        }
    }
}

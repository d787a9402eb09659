/*
 * Turns system broadcasts into heartbeat and connection-state updates. A screen unlock is reported
 * as a foreground or a background unlock, depending on whether the app is running in the
 * foreground. A connectivity change either sends a ping and uploads pingbacks or is handled as a
 * disconnection.
 */
package com.iqiyi.hcim.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCPing;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.manager.PingbackStore;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

public class BroadcastCenter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with no action are dropped here, because a switch on a null string would throw.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        L.d("BroadcastCenter onReceive: " + intent.getAction());

        // Any action other than these two matches no case and is ignored.
        switch (intent.getAction()) {
            case Intent.ACTION_USER_PRESENT:
                onUserPresent(context);
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                onConnectivityChanged(context);
                break;
        }
    }

    /**
     * 用户解锁手机
     */
    private void onUserPresent(Context context) {
        if (HCTools.isRunningForeground(context)) {
            // 前台解锁
            HeartbeatState.onForegroundUnlock();
        } else {
            // 后台解锁
            HeartbeatState.onBackgroundUnlock();
        }
    }

    private void onConnectivityChanged(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Having no active network counts as a disconnection, the same as an inactive network
            // below.
            if (info == null) {
                L.d("BroadcastCenter onConnectivityChanged, info == null.");
                onNetworkDisconnected();
                return;
            }
            L.d("BroadcastCenter onConnectivityChanged, info: " + info);
            if (info.isConnected()) {
                HCPing.INSTANCE.sendOnChildThread();
                PingbackStore.INSTANCE.batchUpload();
            } else {
                onNetworkDisconnected();
            }
        } catch (Exception e) {
            L.e("BroadcastCenter onConnectivityChanged, "
                    + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * The disconnection is reported to HeartbeatState first, then to ConnState.
     */
    private void onNetworkDisconnected() {
        HeartbeatState.onNetworkDisconnected();
        ConnState.INSTANCE.onNetworkDisconnected();
    }
}

/*
 * Runs the IM connection as an Android service. When a stored SDK config exists, onCreate restores
 * it on one background thread. It then wires the sender, receiver, connection-state listener, push
 * callback and Connector callbacks to this service before it connects and starts the ping task.
 * Later events from Connector, HCReceiver and HCSender reach the interface methods here and are
 * passed on to callbacks held by the static IMBinder or by PushBinder. These calls sit inside
 * try/catch and fall back to an empty list, false or nothing. A receiver registered at runtime
 * turns screen-off and connectivity changes into heartbeat and connection-state updates.
 */
package com.iqiyi.hcim.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCPing;
import com.iqiyi.hcim.core.im.HCReceiver;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.core.im.HCSender;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.manager.PingbackStore;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.service.conn.ImConnectionCallback;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.StandardTimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMService extends Service
        implements Connector.ConnectorCallback, Connector.ConnectorMessageListener, Connector.ImSessionCallback,
        HCReceiver.OnReceiveListener, HCSender.OnSendListener, ConnState.ConnStateListener {

    /**
     * Static, so every instance of the service and getImBinder hand out the same binder, and the
     * callbacks set on it are shared across instances.
     */
    private static IMBinder imBinder = new IMBinder();
    /**
     * Set only by registerImReceiver; it stays null when onCreate returns before setup.
     */
    private ImBroadcastReceiver imReceiver;

    private Executor mExecutor = Executors.newCachedThreadPool();

    /**
     * Fill config which is saved in shared preference to {@link HCSDK#getConfig()}
     */
    private void fillStoreConfig() {
        // Restores the config only when the SDK is not yet initialized. An initialized config is
        // left as it is, and a failed restore leaves ConnState and Connector uninitialized here.
        if (!HCSDK.INSTANCE.hasInit()) {
            // The SDK config has not been initialized, restore it from the stored one.
            L.d("IMService fillStoreConfig, sdk config has not been initialized yet.");
            if (HCSDK.INSTANCE.fillStoreConfig(this)) {
                L.d("IMService fillStoreConfig, fill successful, init connector...");
                HCConfig config = HCSDK.INSTANCE.getConfig();
                // Init connection state monitor
                ConnState.initConnState(getApplicationContext());
                // Init connector
                Connector.INSTANCE.init(getApplicationContext(), config.getHost(), config.getPort(),
                        config.getServiceName(), config.isDebuggerEnable());
            }
        }
    }

    private void connectServer() {
        // Without the always-keep-alive flag, no connection is started here.
        if (HCSDK.INSTANCE.getConfig().isAlwaysKeepAlive()) {
            try {
                Executors.newCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        L.d("IMService connectServer on background");
                        // Standard time is synced only after connectSocket returns, on the same
                        // worker thread.
                        Connector.INSTANCE.connectSocket();
                        StandardTimeUtils.sync(IMService.this);
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Returns the same static binder that onBind hands to clients.
     */
    public static IMBinder getImBinder() {
        return imBinder;
    }

    /***************
     * Connector callbacks
     ***************/

    private void initConnector(Connector.ConnectorCallback connectorCallback,
                               Connector.ConnectorMessageListener connectorMessageListener) {
        Connector.INSTANCE.setConnectorCallback(connectorCallback);
        Connector.INSTANCE.setConnectorMessageListener(connectorMessageListener);
    }

    /***************
     * Im session callback
     ***************/

    private void initIm(Connector.ImSessionCallback imSessionCallback) {
        Connector.INSTANCE.setImSessionCallback(imSessionCallback);
    }

    /**
     * Init socket for push.
     */
    private void initSocketForPush() {
        // The push callback is installed only in always-keep-alive mode. Otherwise PushBinder
        // keeps whatever callback it already has, and onSocketConnected and onPushMessageReceived
        // forward nothing while it is null.
        if (!HCSDK.INSTANCE.getConfig().isAlwaysKeepAlive()) {
            return;
        }
        // Init push service
        PushBinder.INSTANCE.setPushCallback(com.iqiyi.impushservice
                .manager.ImPushServiceManager.getPushCallback());
    }

    private void registerImReceiver() {
        imReceiver = new ImBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // 添加监听屏幕息屏
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // 添加监听网络连接状态改变
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            // Registration runs on the setup thread; a failure is logged and the rest of the setup
            // still runs.
            registerReceiver(imReceiver, filter);
        } catch (Throwable throwable) {
            L.e("IMService registerImReceiver", throwable);
        }
    }

    private void unregisterImReceiver() {
        try {
            // If onCreate returned before setup, imReceiver is still null. Whatever
            // unregisterReceiver throws then, or for any other reason, is caught and logged.
            unregisterReceiver(imReceiver);
        } catch (Throwable throwable) {
            L.e("IMService unregisterImReceiver", throwable);
        }
    }

    /**
     * 息屏
     */
    private void onScreenOff() {
        HeartbeatState.onScreenOff();
    }

    /**
     * Handles changes like BroadcastCenter does. No active network, or one that is not connected,
     * counts as a disconnection, while a connected one sends a ping and uploads pingbacks.
     * Exceptions are logged.
     */
    private void onConnectivityChanged(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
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
     * HeartbeatState hears of the disconnection before ConnState does.
     */
    private void onNetworkDisconnected() {
        HeartbeatState.onNetworkDisconnected();
        ConnState.INSTANCE.onNetworkDisconnected();
    }

    @Override
    public List<BaseMessage> getSortedSendingMessages() {
        // No callback, or a callback that throws, yields a new empty list.
        try {
            IMBinder.ImCallback imCallback = imBinder.getImCallback();
            if (imCallback != null) {
                return imCallback.getSortedSendingMessages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public boolean isMessageSent(String messageId) {
        try {
            IMBinder.ImCallback imCallback = imBinder.getImCallback();
            if (imCallback != null) {
                return imCallback.isMessageSent(messageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onCommandReceive(BaseCommand baseCommand) {
        try {

            IMBinder.ImNewFeatureCallback imNewFeatureCallback = imBinder.getImNewFeatureCallback();
            if (imNewFeatureCallback != null) {
                return imNewFeatureCallback.onCommandReceive(baseCommand);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onMessageReceive(BaseMessage message) {
        // Incoming chat messages go to ImCallback, and the result is false when it is missing or
        // throws.
        try {
            IMBinder.ImCallback imCallback = imBinder.getImCallback();
            if (imCallback != null) {
                return imCallback.onMessageReceive(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onMessageSent(BaseMessage message) {
        try {
            IMBinder.ImCallback imCallback = imBinder.getImCallback();
            if (imCallback != null) {
                imCallback.onMessageSent(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNoticeReceive(BaseNotice baseNotice) {
        try {
            IMBinder.ImNewFeatureCallback imNewFeatureCallback = imBinder.getImNewFeatureCallback();
            if (imNewFeatureCallback != null) {
                return imNewFeatureCallback.onNoticeReceive(baseNotice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onErrorReceive(BaseError error) {
        try {
            IMBinder.ImNewFeatureCallback imNewFeatureCallback = imBinder.getImNewFeatureCallback();
            if (imNewFeatureCallback != null) {
                imNewFeatureCallback.onErrorReceive(error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageACKReceive(String messageId) {
        // Acknowledgements are only logged and are not forwarded to any callback.
        L.d("IMService, onMessageACKReceive: " + messageId);
    }

    @Override
    public void onLoginSuccess() {
        try {
            L.d("IMService, onLoginSuccess.");
            ImConnectionCallback imConnectionCallback = imBinder.getImConnectionCallback();
            if (imConnectionCallback != null) {
                L.d("IMService, onLoginSuccess, onSessionStart.");
                imConnectionCallback.onSessionStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginIncorrect() {
        try {
            L.d("IMService, onLoginIncorrect.");
            ImConnectionCallback imConnectionCallback = imBinder.getImConnectionCallback();
            if (imConnectionCallback != null) {
                L.d("IMService, onLoginIncorrect, onSessionError.");
                imConnectionCallback.onSessionError(ImConnectionCallback.Code.AUTH_FAILED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogout() {
        try {
            L.d("IMService, onLogout.");
            ImConnectionCallback imConnectionCallback = imBinder.getImConnectionCallback();
            if (imConnectionCallback != null) {
                L.d("IMService, onLogout, onSessionStop.");
                imConnectionCallback.onSessionStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserConflict() {
        try {
            L.d("IMService, onUserConflict.");
            IMBinder.ImCallback imCallback = imBinder.getImCallback();
            if (imCallback != null) {
                imCallback.onUserConflict();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSocketConnected() {
        try {
            L.d("IMService, onSocketConnected.");
            PushBinder.PushCallback pushCallback = PushBinder.INSTANCE.getPushCallback();
            if (pushCallback != null) {
                L.d("IMService, onSocketConnected, push callback.");
                pushCallback.onSocketConnected(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSocketClosedOnError(Throwable throwable) {
        L.d("IMService, onSocketClosedOnError: " + throwable.getMessage());
        // ConnState is told of the error before the try block, so it is updated even when no
        // connection callback is set or that callback throws.
        ConnState.INSTANCE.onSocketClosedOnError();
        try {
            ImConnectionCallback imConnectionCallback = imBinder.getImConnectionCallback();
            if (imConnectionCallback != null) {
                L.d("IMService, onSocketClosedOnError, onSessionError.");
                imConnectionCallback
                        .onSessionError(ImConnectionCallback.Code.OTHER.setMessage(throwable.getMessage()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSocketClosed() {
        // A normal close is only logged; only onSocketClosedOnError updates ConnState.
        L.d("IMService, onSocketClosed.");
    }

    @Override
    public void onPushMessageReceived(byte[] messageBody) {
        try {
            // The whole message body is written to the debug log as a list of byte values.
            L.d("IMService, onPushMessageReceived: " + Arrays.toString(messageBody));
            PushBinder.PushCallback pushCallback = PushBinder.INSTANCE.getPushCallback();
            if (pushCallback != null) {
                L.d("IMService, onPushMessageReceived, push callback.");
                pushCallback.onPush(messageBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Every binding receives the one static binder.
        return imBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        L.d("IMService onCreate.");
        // With no stored config, the service does no setup at all: no receiver registration, no
        // sender or receiver build and no connection.
        if (TextUtils.isEmpty(HCPrefUtils.getConfig(this))) {
            // No stored HCSDK config, nothing to start.
            L.d("IMService onCreate, connector has not been initialized yet.");
            return;
        }
        // All of the setup below, including the config restore and the receiver registration, runs
        // off the main thread.
        ExecutorService setup = Executors.newSingleThreadExecutor();
        setup.execute(new Runnable() {
            @Override
            public void run() {
                // Fill config which is saved in shared preference to {@link HCSDK#getConfig()}
                fillStoreConfig();
                // Register im receiver
                registerImReceiver();
                // Init sender
                HCSender.INSTANCE.build(IMService.this);
                // Init receiver
                HCReceiver.INSTANCE.build(IMService.this);
                // Listen to connection state
                ConnState.INSTANCE.setConnStateListener(IMService.this);
                // Init push socket
                initSocketForPush();
                // The Connector callbacks are set before connectServer, so events from the
                // connection it starts find this service already listening. fillStoreConfig runs
                // first because later steps read HCSDK.INSTANCE.getConfig().
                initConnector(IMService.this, IMService.this);
                initIm(IMService.this);
                // Connect to backend
                connectServer();
                // Heart-beat task
                HCPing.INSTANCE.startPingTask();
                com.iqiyi.startup.service.ServiceInitializer.init(IMService.this);
            }
        });
        // shutdown lets the single queued task finish; after that the thread ends and accepts no
        // further work.
        setup.shutdown();
    }

    @Override
    public void onDestroy() {
        unregisterImReceiver();
        super.onDestroy();
    }

    /**
     * An inner class, so it can call the service's onScreenOff and onConnectivityChanged directly.
     */
    class ImBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {

            // The filter in registerImReceiver lists only these two actions; any other action
            // matches no case and is left unhandled.
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    onScreenOff();
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    onConnectivityChanged(context);
                    break;
            }
        }
    }
}

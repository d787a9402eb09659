/*
 * Runs a push connection over the HCSDK connector: initImService sets up a daemon client and the
 * connector, and startWork registers a PushBinder callback, then sends a connect envelope on a new
 * thread and waits up to 10000 ms for the reply. Incoming bytes reach onMsgArrived through that
 * callback, which parses an Envelope: payload case 3 with code A00000 marks the handshake done and
 * wakes the waiting thread, while case 4 is dispatched, reported to PushStats and, for type 1,
 * acknowledged. A failed handshake starts a Timer that retries every 300000 ms until one succeeds
 * or the switches turn off. The static mStart flag keeps connect from starting another handshake
 * once one succeeded; stopWork and a socket-connected callback clear it.
 */
package com.iqiyi.impushservice.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.iqiyi.daemonservice.DaemonReceiver;
import com.iqiyi.daemonservice.DaemonService;
import com.iqiyi.daemonservice.nativesupercls.DaemonClient;
import com.iqiyi.daemonservice.nativesupercls.DaemonNameCfgs;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.PushBinder;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.impushservice.auth.AuthResultHandler;
import com.iqiyi.impushservice.hi.protocol.PushMessages.DeviceInfo;
import com.iqiyi.impushservice.hi.protocol.PushMessages.Envelope;
import com.iqiyi.impushservice.hi.protocol.PushMessages.StatusReport;
import com.iqiyi.impushservice.receiver.ImPushServiceReceiver;
import com.iqiyi.push.prefs.QiyiPrefUtils;
import com.iqiyi.do_.log.PushLog;
import com.iqiyi.do_.message.PushMessageEntity;
import com.iqiyi.push.common.model.PushChannel;
import com.iqiyi.do_.push.GlobalManager;
import com.iqiyi.push.stat.PushStats;
import com.iqiyi.pushsdk.sign.PushDispatcher;
import com.iqiyi.do_.sign.PushRegistrar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One eagerly built INSTANCE holds the connection state; the public static methods reach it, and
 * five of the six are synchronized on the class.
 */
public class ImPushServiceManager {
    private static ImPushServiceManager INSTANCE = new ImPushServiceManager();

    private ImPushServiceManager() { }

    /**
     * Set after a successful handshake by connect's thread or the retry timer; while true, connect
     * returns early.
     */
    private static boolean mStart = false;
    private MqttMessageManager messageManager = new MqttMessageManager();
    /**
     * connectLock is what connectMqtt waits on and onMsgArrived notifies; connect carries the
     * handshake outcome between those two threads.
     */
    private Object connectLock = new Object();
    private boolean connect = false;
    /**
     * Non-null only while a retry timer is scheduled, which is how startTryConnectTask avoids
     * creating a second one.
     */
    private Timer tryConnectTimer = null;
    private static DaemonClient daemonClient;


    /**
     * Uses whatever context GlobalManager holds; a null one only logs inside initImService.
     */
    public static synchronized void init() {
        Context context = GlobalManager.getContext();
        initImService(context);
    }

    /**
     * An empty message is reported with code 1005 and not dispatched; otherwise the code returned
     * by PushDispatcher is reported together with netTime.
     */
    private void dispatchMsg(int appId, String message, long msgID, long netTime) {
        int errorCode;
        PushLog.logDebugTagged("ImPushServiceManager", "dispatchMsg appId = " + appId + " message " + message + " msgID " + msgID + " netTime = " + netTime);
        if(TextUtils.isEmpty(message)) {
            PushStats.reportMessage(new PushMessageEntity(message), PushChannel.TIGASE_PUSH, 1005, netTime);
            PushLog.logDebugTagged("ImPushServiceManager", "dispatchMsg message null");
        } else {
            if(PushDispatcher.isGlobalMessage(msgID)) {
                PushLog.logDebug("msgID = " + msgID + " is a global message");
                long savedGlobalMsgId = QiyiPrefUtils.getMsgId(GlobalManager.getContext());
                // The stored global id only rises: with 100 saved, msgID 120 replaces it while
                // msgID 90 leaves 100.
                if(savedGlobalMsgId < msgID) {
                    PushLog.logDebugTagged("ImPushServiceManager", "update the global msgID in SP");
                    QiyiPrefUtils.setMsgId(GlobalManager.getContext(), msgID);
                }
            }
            errorCode = PushDispatcher.dispatchMessage(GlobalManager.getContext(), message, appId, msgID);
            PushLog.logDebugTagged("ImPushServiceManager", "dispatchMsg errorCode = " + errorCode);
            PushStats.reportMessage(new PushMessageEntity(message), PushChannel.TIGASE_PUSH, errorCode, netTime);
        }
    }

    /**
     * The daemon client is built before the connector is initialized with createConfig's settings;
     * a null context only logs.
     */
    public static synchronized void initImService(Context context) {
        if(context == null) {
            PushLog.logDebugTagged("ImPushServiceManager", "initImService context == null");
        } else {
            initDaemonCfgInfo(context);
            HCSDK.INSTANCE.initConnector(context, createConfig());
        }
    }

    public static synchronized void selfStartWork(Context context, boolean connect) {
        try {
            GlobalManager.setContext(context);
            // The context is read back from GlobalManager and that value is the one checked and
            // used below.
            context = GlobalManager.getContext();
            if(context == null) {
                PushLog.logDebugTagged("ImPushServiceManager", "selfStartWork error mContext = null");
            } else {
                boolean graySwitch = QiyiPrefUtils.getGraySwitch(context);
                boolean allowPlatformPush = QiyiPrefUtils.isPlatformPushAllowed(context);
                PushLog.logDebugTagged("ImPushServiceManager", "selfStartWork graySwitch = " + graySwitch + " mStart = " + mStart + " socketConnected = " + connect + " allowPlatformPush = " + allowPlatformPush);
                // Clearing mStart on a socket-connected call lets connect run a fresh handshake
                // instead of returning early.
                if(connect) {
                    mStart = false;
                }
                // startWork itself also needs a non-empty session key and a positive app type
                // before it does anything.
                if(graySwitch && allowPlatformPush) {
                    startWork();
                }
            }
        } catch (Throwable e) {
            PushLog.logDebug("selfStartWork e = " + e);
        }
    }

    /**
     * Runs on the PushBinder callback; null or empty input only logs. sessionKey and deviceId are
     * read once and reused for the auth handler and the ack.
     */
    private void onMsgArrived(byte[] msg) {
        if(msg == null || msg.length == 0) {
            PushLog.logDebugTagged("ImPushServiceManager", "onMsgArrived msg empty");
        } else {
            String sessionKey = GlobalManager.getSessionKey();
            String deviceId = GlobalManager.getDeviceId();

            try {
                Envelope oneMessage = Envelope.parseFrom(msg);
                PushLog.logDebugTagged("ImPushServiceManager", "onMsgArrived oneMessage = " + oneMessage);
                // 3: connection result, 4: pushed message
                switch (oneMessage.getPayloadCase()) {
                    case 3:
                        DeviceInfo deviceInfo = oneMessage.getDeviceInfo();
                        // With no DeviceInfo the code stays empty, and the empty string goes to
                        // AuthResultHandler.
                        String errorCode = "";
                        if(deviceInfo != null) {
                            errorCode = deviceInfo.model;
                        }
                        if(TextUtils.equals("A00000", errorCode)) {
                            // The flag is set before notifyAll, so the waiter sees true on waking;
                            // connectMqtt also checks it before waiting, which covers a reply that
                            // arrives before the wait.
                            connect = true;
                            synchronized (connectLock) {
                                connectLock.notifyAll();
                            }
                        } else {
                            AuthResultHandler.handleResult(errorCode, sessionKey, deviceId, true);
                        }
                        break;
                    case 4:
                        StatusReport statusReport = oneMessage.getStatusReport();
                        // StatusReport fields hold push data by position: platform is the type,
                        // userId the message id, flags the app id and sequence the network time.
                        int msgType = statusReport.platform;
                        long msgID = statusReport.userId;
                        int appID = statusReport.flags;
                        long netTime = statusReport.sequence;
                        dispatchMsg(appID, statusReport.payload, msgID, netTime);
                        // Only msgType 1 is acked, and only after dispatch. The uid is null without
                        // a context.
                        if (msgType == 1) {
                            Context context = GlobalManager.getContext();
                            String uid = null;
                            if(context != null) {
                                uid = HCPrefUtils.getUid(context);
                            }
                            messageManager.sendPushAck(sessionKey, msgID, uid, deviceId);
                        }
                        break;
                    default:
                        break;
                }
            } catch (InvalidProtocolBufferNanoException e) {
                PushLog.logDebugTagged("ImPushServiceManager", "onMsgArrived InvalidProtocolBufferNanoException e = " + e);
                PushStats.reportMessage(new PushMessageEntity(""), PushChannel.TIGASE_PUSH, 1007, 0L);
            } catch (Exception e) {
                PushLog.logDebugTagged("ImPushServiceManager", "onMsgArrived Exception e = " + e);
                PushStats.reportMessage(new PushMessageEntity(""), PushChannel.TIGASE_PUSH, 1006, 0L);
            }
        }
    }

    public static synchronized void startWork() {
        PushLog.logDebugTagged("ImPushServiceManager", "startWork");
        String deviceId = GlobalManager.getSessionKey();
        // The value named deviceId here is the session key; an empty one or an app type of 0 or
        // less makes this a no-op.
        if(!TextUtils.isEmpty(deviceId) && GlobalManager.getAppType() > 0) {
            // The callback is registered before connecting, since the handshake reply arrives
            // through it.
            INSTANCE.registerPushCallback();
            INSTANCE.connect();
        }
    }

    private static void initDaemonCfgInfo(Context context) {
        PushLog.logDebugTagged("ImPushServiceManager", "initDaemonCfgInfo");
        daemonClient = new DaemonClient(buildDaemonCfgs(context));
        // onAttachBaseContext is called right after construction, with the same context.
        daemonClient.onAttachBaseContext(context);
    }

    /**
     * A call while a timer exists does nothing. second sets only the first delay: false runs at
     * once, true waits 300000 ms; runs then repeat every 300000 ms.
     */
    private synchronized void startTryConnectTask(boolean second) {
        if(tryConnectTimer == null) {
            PushLog.logDebugTagged("ImPushServiceManager", "startTryConnectTask");
            TimerTask tryConnectTask = new TimerTask() {
                @Override
                public void run() {
                    boolean graySwitch = QiyiPrefUtils.getGraySwitch(GlobalManager.getContext());
                    String deviceId = GlobalManager.getSessionKey();
                    short appId = GlobalManager.getAppType();
                    boolean allowPlatformPush = QiyiPrefUtils.isPlatformPushAllowed(GlobalManager.getContext());
                    PushLog.logDebugTagged("ImPushServiceManager", "startTryConnectTask run graySwitch = " + graySwitch + " deviceId = " + deviceId + " appid = " + appId + " allowPlatformPush = " + allowPlatformPush);
                    // Each run rechecks the same four conditions as connect; if any fails the
                    // timer is stopped instead of retrying.
                    if(graySwitch && !TextUtils.isEmpty(deviceId) && appId > 0 && allowPlatformPush) {
                        boolean result = connectMqtt();
                        PushLog.logDebugTagged("ImPushServiceManager", "startTryConnectTask connectMqtt result = " + result);
                        // A failed attempt leaves the timer in place for the next period.
                        if (result) {
                            mStart = true;
                            // Cancelling a java.util.Timer from inside its own task lets this run
                            // finish and prevents any later run.
                            stopTryConnectTask();
                            PushLog.logDebugTagged("ImPushServiceManager", "connect im push code = " + PushDispatcher.getConnectCode(GlobalManager.getContext(), 2));
                        }
                    } else {
                        stopTryConnectTask();
                    }
                }
            };
            tryConnectTimer = new Timer();
            long delay = 0;
            if (second) {
                delay = 300000L;
            }
            tryConnectTimer.schedule(tryConnectTask, delay, 300000L);     // 第2个参数为延迟执行时间，第3个为重复执行间隔
        }
    }

    private static DaemonNameCfgs buildDaemonCfgs(Context context) {
        // The first entry uses the app's own package name, the second the fixed name
        // ".DaemonService", each with a service and a receiver class name.
        DaemonNameCfgs.DaemonNameCfg nameCfg_1 = new DaemonNameCfgs.DaemonNameCfg(context.getPackageName(), IMService.class.getCanonicalName(), ImPushServiceReceiver.class.getCanonicalName());
        DaemonNameCfgs.DaemonNameCfg nameCfg_2 = new DaemonNameCfgs.DaemonNameCfg(".DaemonService", DaemonService.class.getCanonicalName(), DaemonReceiver.class.getCanonicalName());
        return new DaemonNameCfgs(nameCfg_1, nameCfg_2);
    }

    /**
     * Since mStart is cleared, the next startWork performs a full handshake again. A retry timer
     * ends here; the next startWork starts one again if its handshake fails.
     */
    public static synchronized void stopWork() {
        PushLog.logDebugTagged("ImPushServiceManager", "stopWork");
        mStart = false;
        INSTANCE.stopTryConnectTask();
        INSTANCE.resetPushCallback();
    }

    /**
     * Returns the same callback object whether or not it is currently registered with PushBinder.
     */
    public static PushBinder.PushCallback getPushCallback() {
        return INSTANCE.getCallback();
    }

    /**
     * Skipped once mStart is set; the handshake runs on a new thread because connectMqtt blocks
     * for up to 10000 ms.
     */
    private void connect() {
        if(mStart) {
            PushLog.logDebugTagged("ImPushServiceManager", "connect mStart true");
        } else {
            boolean graySwitch = QiyiPrefUtils.getGraySwitch(GlobalManager.getContext());
            String deviceId = GlobalManager.getSessionKey();
            short appId = GlobalManager.getAppType();
            boolean allowPlatformPush = QiyiPrefUtils.isPlatformPushAllowed(GlobalManager.getContext());
            PushLog.logDebugTagged("ImPushServiceManager", "connect graySwitch = " + graySwitch + " deviceId = " + deviceId + " appId = " + appId + " allowPlatformPush = " + allowPlatformPush);
            if (graySwitch && !TextUtils.isEmpty(deviceId) && appId > 0 && allowPlatformPush) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A pending retry timer is stopped before this attempt; on failure a new
                        // one starts with no delay, so a retry runs at once and then every 300000
                        // ms.
                        stopTryConnectTask();
                        boolean result = connectMqtt();
                        PushLog.logDebugTagged("ImPushServiceManager", "connect connectMqtt result = " + result);
                        if (result) {
                            mStart = true;
                            stopTryConnectTask();
                            PushLog.logDebugTagged("ImPushServiceManager", "connect im push code = " + PushDispatcher.getConnectCode(GlobalManager.getContext(), 2));
                        } else {
                            startTryConnectTask(false);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Returns true only when the send succeeded and an A00000 reply set connect before the wait
     * ended; after a 10000 ms timeout connect is still false, so the result is false.
     */
    private boolean connectMqtt() {
        // Cleared before the send, so a reply that arrives before the wait below is kept.
        connect = false;
        boolean result = INSTANCE.sendConnect();
        PushLog.logDebugTagged("ImPushServiceManager", "connectMqtt result = " + result);
        if(result) {
            try {
                synchronized (connectLock) {
                    if (!connect) {
                        connectLock.wait(10000);
                    }
                }
                PushLog.logDebugTagged("ImPushServiceManager", "connectMqtt mConnect = " + connect);
                result = connect;
            } catch (Exception e) {
                PushLog.logDebugTagged("ImPushServiceManager", "connectMqtt Exception = " + e);
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * Synchronized on the same instance as startTryConnectTask, so clearing the timer cannot
     * interleave with creating one.
     */
    private synchronized void stopTryConnectTask() {
        if(tryConnectTimer != null) {
            try {
                PushLog.logDebugTagged("ImPushServiceManager", "stopTryConnectTask");
                tryConnectTimer.cancel();
            } catch (Exception e) {
            }
            // The field is cleared even if cancel threw, so a later startTryConnectTask can create
            // a new timer.
            tryConnectTimer = null;
        }
    }

    /**
     * Returns false without a context, or with an empty device id or session key.
     */
    private boolean sendConnect() {
        boolean result = false;
        Context context = GlobalManager.getContext();
        if(context != null) {
            long lastGlobalMsgId = QiyiPrefUtils.getMsgId(context);
            int pushFlag = PushRegistrar.getPushFlags(context);
            String appKey = GlobalManager.getAppKey();
            String sessionKey = GlobalManager.getSessionKey();
            String deviceId = GlobalManager.getDeviceId();
            String uid = HCPrefUtils.getUid(context);
            String authCookie = QiyiPrefUtils.getAuthCookie(context);
            short appType = GlobalManager.getAppType();
            // The literal 21 goes in the qos argument; lastGlobalMsgId is the id dispatchMsg
            // stores for global messages.
            result = messageManager.sendConnectMessage(uid, deviceId, sessionKey, appType,
                    appKey, 21, pushFlag, lastGlobalMsgId, authCookie);
        }
        return result;
    }

    private void registerPushCallback() {
        PushLog.logDebugTagged("ImPushServiceManager", "setPushCallback");
        PushBinder.INSTANCE.setPushCallback(getCallback());
    }

    private void resetPushCallback() {
        PushLog.logDebugTagged("ImPushServiceManager", "resetPushCallback");
        // Passing null detaches this manager, so later pushes and socket events no longer reach
        // onMsgArrived or selfStartWork.
        PushBinder.INSTANCE.setPushCallback(null);
    }

    /**
     * onPush catches any exception from onMsgArrived so it does not propagate into PushBinder;
     * onSocketConnected reruns selfStartWork with connect true, which clears mStart first.
     */
    private PushBinder.PushCallback pushCallback = new PushBinder.PushCallback() {
        @Override
        public void onPush(byte[] content) {
            try {
                onMsgArrived(content);
            } catch (Exception e) {
                PushLog.logError("onPush msg broadcast error = " + e.toString());
            }
        }

        @Override
        public void onSocketConnected(Context context) {
            PushLog.logDebugTagged("ImPushServiceManager", "onSocketConnected connect");
            selfStartWork(context, true);
        }
    };

    private PushBinder.PushCallback getCallback() {
        return pushCallback;
    }

    /**
     * Connector settings: a fixed host, port 5333, debugging enabled and keep-alive always on.
     */
    private static HCConfig createConfig() {
        HCConfig config = new HCConfig();
        config.setHost("push-gateway.example");
        config.setPort(5333);
        config.setDebuggerEnable(true);
        config.setAlwaysKeepAlive(true);
        return config;
    }

}

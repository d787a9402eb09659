/*
 * Adapts the heartbeat interval to how active the app is, as a state machine of five enum
 * constants, each deciding in pingImple how to react to a ping's outcome and when to change state.
 * The current state and all counters are static fields. Lifecycle events (screen off, unlock,
 * login, network loss, incoming message) are queued on one single-thread executor and, like
 * ping(), run while holding STATE_KEY, so transitions and ping handling do not interleave.
 * updateState resets the counters on each real change and notifies the listener, and the current
 * state's getPeriodSeconds gives the interval.
 */
package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public enum HeartbeatState {

    /**
     * 活跃
     */
    ACTIVE() {
        @Override
        public void pingImple() {
            sendPingPacket();
        }
    },

    /**
     * 次活跃
     */
    SEC_ACTIVE() {
        @Override
        public void pingImple() {
            // Three successful pings in this state, not necessarily consecutive, move it to
            // EXPLORE; failures do not reset the count.
            if (sendPingPacket()) {
                secActiveSuccessCount++;
            }
            if (secActiveSuccessCount >= 3) {
                updateState(EXPLORE);
            }
        }
    },

    /**
     * 探测
     */
    EXPLORE() {
        @Override
        public long getPeriodSeconds() {
            return exploreCurrentHeart;
        }

        @Override
        public void pingImple() {
            boolean flag;

            // Each success lengthens the probing interval by HEART_STEP (180 s), while failures
            // accumulate and are not cleared by later successes; five failures end probing.
            if (sendPingPacket()) {
                exploreCurrentHeart += HEART_STEP;
            } else {
                exploreFailureCount++;
            }
            flag = exploreFailureCount >= 5;

            // Starting at 180 s, six successes give 1260 s, which exceeds the 1200 s cap, so the
            // interval is pulled back to 1140 s and probing ends.
            if (exploreCurrentHeart > TimeUnit.MINUTES.toSeconds(20)) {
                exploreCurrentHeart = TimeUnit.MINUTES.toSeconds(19);
                flag = true;
            }

            if (flag) {
                // stableHeart must be set before updateState, because the state change runs
                // clearRecord and resets exploreCurrentHeart to 180 s; with the capped value
                // above, STABLE pings every 1130 s, and after five failures with no success it
                // would be 170 s.
                stableHeart = exploreCurrentHeart - 10;
                updateState(STABLE);
            }
        }
    },

    /**
     * 稳定
     */
    STABLE() {
        @Override
        public long getPeriodSeconds() {
            return stableHeart;
        }

        @Override
        public void pingImple() {
            // A success resets the failure counter, so only five consecutive failures send the
            // state back to EXPLORE, which probes again from 180 s.
            if (sendPingPacket()) {
                stableFailureCount = 0;
            } else {
                stableFailureCount++;
            }

            if (stableFailureCount >= 5) {
                updateState(EXPLORE);
            }
        }
    },

    /**
     * 闲置
     */
    IDLE() {
        @Override
        public void pingImple() {
            sendPingPacket();
        }
    };


    private static HeartbeatCallback listener;
    private static HeartbeatState state = ACTIVE;
    private final static Object STATE_KEY = new Object();
    private static ExecutorService eventThread;
    /**
     * Both are 180 seconds: the step added per successful probe, and the starting and default
     * interval.
     */
    private static final long HEART_STEP = TimeUnit.SECONDS.toSeconds(3 * 60);
    private static final long MIN_HEART = TimeUnit.MINUTES.toSeconds(3);

    private static long exploreCurrentHeart = MIN_HEART;
    /**
     * clearRecord leaves this untouched, so the interval found while probing survives the switch
     * into STABLE.
     */
    private static long stableHeart;
    private static int secActiveSuccessCount;
    private static int exploreFailureCount;
    private static int stableFailureCount;
    /**
     * Counts every sendPingPacket call; clearRecord does not reset it.
     */
    private static int pingCount;

    /**
     * 获取心跳频率
     */
    public long getPeriodSeconds() {
        // ACTIVE, SEC_ACTIVE and IDLE use this fixed 180 s; EXPLORE and STABLE override it.
        return MIN_HEART;
    }

    /**
     * 发送心跳
     */
    public void ping() {
        // Holding STATE_KEY keeps transitions made inside pingImple from interleaving with the
        // queued lifecycle events, which take the same lock.
        synchronized (STATE_KEY) {
            pingImple();
        }
    }

    /**
     * 发送心跳
     */
    abstract void pingImple();

    /**
     * 清空心跳统计记录
     */
    private static void clearRecord() {
        // Runs on every real state change, so each state starts its counters from zero and EXPLORE
        // restarts probing at 180 s.
        exploreCurrentHeart = MIN_HEART;
        secActiveSuccessCount = 0;
        exploreFailureCount = 0;
        stableFailureCount = 0;
    }

    /**
     * Creates one single-thread executor on first use, so queued state events run one at a time in
     * submission order; synchronized keeps concurrent first calls from creating two.
     */
    private static synchronized ExecutorService getEventThread() {
        if (eventThread == null) {
            eventThread = Executors.newSingleThreadExecutor();
        }
        return eventThread;
    }

    public static int getPingCount() {
        return pingCount;
    }

    public static HeartbeatState getState() {
        return state;
    }

    public static void onBackgroundUnlock() {
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_KEY) {
                    L.d("HeartbeatState onBackgroundUnlock.");
                    switch (state) {
                        case IDLE:
                            updateState(HeartbeatState.SEC_ACTIVE);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    public static void onForegroundUnlock() {
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_KEY) {
                    L.d("HeartbeatState onForegroundUnlock.");
                    switch (state) {
                        case SEC_ACTIVE:
                        case EXPLORE:
                        case STABLE:
                        case IDLE:
                            updateState(HeartbeatState.ACTIVE);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    public static void onLoginSuccess() {
        getEventThread().execute(new Runnable() {
            private void applyLoginState() {
                // Leaving IDLE after login picks ACTIVE when the app is in the foreground and
                // SEC_ACTIVE otherwise; a login in any other state changes nothing.
                if (HCTools.isRunningForeground(HCSDK.INSTANCE.getSDKContext())) {
                    updateState(HeartbeatState.ACTIVE);
                } else {
                    updateState(HeartbeatState.SEC_ACTIVE);
                }
            }

            @Override
            public void run() {
                synchronized (STATE_KEY) {
                    L.d("HeartbeatState onLoginSuccess.");
                    switch (state) {
                        case IDLE:
                            applyLoginState();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    public static void onMessageReceived() {
        // The state is checked before queuing, so no task is submitted for other states, and
        // checked again under the lock because it may have changed by the time the task runs.
        if (EXPLORE.equals(state) || STABLE.equals(state)) {
            getEventThread().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (STATE_KEY) {
                        L.d("HeartbeatState onMessageReceived.");
                        switch (state) {
                            case EXPLORE:
                            case STABLE:
                                updateState(HeartbeatState.SEC_ACTIVE);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    public static void onNetworkDisconnected() {
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_KEY) {
                    L.d("HeartbeatState onNetworkDisconnected.");
                    // Any state goes to IDLE; updateState does nothing if it is already IDLE.
                    updateState(HeartbeatState.IDLE);
                }
            }
        });
    }

    private static void onPingFailure() {
        ConnState.getInstance().onPingFailure();
        // After ConnState has recorded the failure, an INIT state triggers a new socket connection
        // and an INVALID state an asynchronous login restart.
        if (ConnState.getInstance().isInitState()) {
            Connector.INSTANCE.connectSocket();
        }
        if (ConnState.getInstance().isInvalidState()) {
            HCLogin.getInstance().asyncRestart();
        }
    }

    private static void onPingSuccess() {
        ConnState.getInstance().onPingSuccess();
    }

    public static void onScreenOff() {
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_KEY) {
                    L.d("HeartbeatState onScreenOff.");
                    switch (state) {
                        case ACTIVE:
                            updateState(HeartbeatState.SEC_ACTIVE);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * pingCount grows on every call. Any connection state other than INIT or VALID counts as a
     * failure. In INIT without always-keep-alive, nothing is sent and the ping counts as a
     * success.
     */
    public static boolean sendPingPacket() {
        boolean res = false;
        int connState = ConnState.getInstance().getState();
        String logContent = String.format("Ping send, @%s, [%s][%s](%s)",
                Thread.currentThread().getName(),
                ConnState.getStateContent(connState),
                state,
                ++pingCount);
        QuillHelper.write(logContent);
        switch (connState) {
            case ConnState.INIT:
                //仅在配置了始终保活时进行socket ping
                if (HCSDK.INSTANCE.getConfig().isAlwaysKeepAlive()) {
                    res = Connector.INSTANCE.ping();
                } else {
                    res = true;
                }
                break;
            case ConnState.VALID:
                res = Connector.INSTANCE.pingIm();
                break;
            default:
                break;
        }
        // Every outcome is reported to ConnState on the calling thread, and a failure may also
        // reconnect or restart login through onPingFailure.
        if (res) {
            onPingSuccess();
        } else {
            onPingFailure();
        }
        return res;
    }

    public static void setOnStateChangedListener(HeartbeatCallback callback) {
        listener = callback;
    }

    private static void updateState(HeartbeatState newValue) {
        // Setting the current state again does nothing: the counters are kept and the listener is
        // not called.
        if (state != newValue) {
            L.d("HeartbeatState updateState: " + newValue);
            clearRecord();
            state = newValue;
            // Each caller of updateState in this enum holds STATE_KEY, so the listener runs under
            // that lock on the ping or event thread.
            if (listener != null) {
                listener.onStateChanged(newValue);
            }
        }
    }

    public interface HeartbeatCallback {
        void onStateChanged(HeartbeatState state);
    }
}

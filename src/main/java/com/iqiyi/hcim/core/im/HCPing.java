/*
 * Runs the periodic heartbeat that keeps the IM connection alive and hangs housekeeping on it.
 * startPingTask guards against rapid service restarts, then schedules a fixed-rate task on a
 * dedicated thread. That task pings through the current HeartbeatState and, on certain ping
 * counts, syncs time, uploads pingbacks or checks connection age. When the heartbeat period
 * changes, whether reported through the listener registered in the constructor or noticed on a
 * tick, the task is cancelled and rescheduled with the new period. Instant pings use a separate
 * cached thread pool.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.os.SystemClock;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.manager.PingbackStore;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.StandardTimeUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public enum HCPing implements HeartbeatState.HeartbeatCallback {

    INSTANCE;

    /**
     * The period the task is currently scheduled with, compared on each tick to detect changes.
     */
    private long lastHeartbeatPeriod;

    private boolean needSyncTime;

    private boolean needCheckDuration;

    private ScheduledExecutorService dynamicHeartbeatExecutor;

    private ExecutorService instantHeartbeatExecutor; /* for instant use */

    private ScheduledFuture<?> scheduledFuture;

    private Runnable dynamicCommand;

    HCPing() {
        HeartbeatState.setOnStateChangedListener(this);
    }

    /**
     * A period of 0 or less is ignored and the current schedule keeps running. cancel(false) lets
     * a tick already in progress finish, and nothing is rescheduled until
     * startDynamicHeartbeatThread has created the executor and command.
     */
    private void cancelAndRestart(long initDelay, long period) {
        if (period <= 0) {
            return;
        }
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
        if (dynamicHeartbeatExecutor != null
                && dynamicCommand != null) {
            scheduledFuture = dynamicHeartbeatExecutor
                    .scheduleAtFixedRate(dynamicCommand,
                            initDelay,
                            period,
                            TimeUnit.SECONDS);
        }
    }

    /* 后台时连接超过一天则断开并重连 */
    private void checkConnDuration(Context context) {
        // Only checked in the background; a foreground app keeps its connection however old it is.
        if (HCTools.isRunningForeground(context)) {
            L.d("HCPing checkConnDuration, " +
                    "isRunningForeground, return.");
            return;
        }

        long connectTime = HCPrefUtils.getConnectStartTime(context);
        long now = SystemClock.elapsedRealtime();
        // A negative difference, as when a reboot has reset elapsed realtime below the stored
        // start time, is treated as expired; e.g. 25 hours since the connect also triggers a
        // disconnect and the reconnect loop.
        if (now - connectTime < 0
                || now - connectTime >= TimeUnit.DAYS.toMillis(1)) {
            L.d("HCPing checkConnDuration, will reconnect.");
            Connector.INSTANCE.disconnect();
            HCLogin.INSTANCE.asyncRestart();
        }
    }

    private ExecutorService getInstantHeartbeatExecutor() {
        if (instantHeartbeatExecutor == null) {
            L.d("HCPing getInstantHeartbeatExecutor, new executor.");
            instantHeartbeatExecutor = Executors.newCachedThreadPool();
        }
        return instantHeartbeatExecutor;
    }

    private void handleOther() {
        Context context = HCSDK.INSTANCE.getSDKContext();
        int pingCount = HeartbeatState.getPingCount();
        // Cadences follow the ping count: count 20 is a multiple of 10, 5 and 4, so one tick syncs
        // time, checks duration and uploads pingbacks; count 15 only checks duration.
        if (pingCount % 10 == 0) {
            needSyncTime = true;
        }
        if (pingCount % 5 == 0) {
            needCheckDuration = true;
        }
        // 每4次心跳批量上传pingback
        if (pingCount % 4 == 0) {
            PingbackStore.INSTANCE.batchUpload();
        }

        if (needSyncTime) {
            StandardTimeUtils.sync(context);
            needSyncTime = false;
        }
        if (needCheckDuration) {
            checkConnDuration(context);
            needCheckDuration = false;
        }
    }

    /* 服务会疯狂重启 */
    private boolean isDaemonCrazy(Context context) {
        // True when the last recorded creation was less than 2 s ago; a negative interval does not
        // count.
        long lastCreate = HCPrefUtils.getLastServiceCreateTime(context);
        long interval = SystemClock.elapsedRealtime() - lastCreate;
        return interval < TimeUnit.SECONDS.toMillis(2) && interval >= 0;
    }

    // 启动定时心跳，心跳周期变化时重新调度。
    private void startDynamicHeartbeatThread(long initDelay) {
        if (dynamicHeartbeatExecutor == null) {
            L.d("HCPing startDynamicHeartbeatThread, new executor.");
            dynamicHeartbeatExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "dynamic-heartbeat");
                }
            });
        }
        // The first schedule uses the period read here; later changes are caught by the comparison
        // inside the command.
        lastHeartbeatPeriod = HeartbeatState.getState().getPeriodSeconds();
        dynamicCommand = new Runnable() {
            @Override
            public void run() {
                // Exceptions are caught because the executor never runs a fixed-rate task again
                // once it throws.
                try {
                    HeartbeatState state = HeartbeatState.getState();
                    // On a period change this tick only reschedules with zero delay, and the first
                    // tick of the new schedule sends the ping.
                    if (lastHeartbeatPeriod != state.getPeriodSeconds()) {
                        lastHeartbeatPeriod = state.getPeriodSeconds();
                        cancelAndRestart(0, state.getPeriodSeconds());
                    } else {
                        Context context = HCSDK.INSTANCE.getSDKContext();
                        sendHeartbeat(context);
                        handleOther();
                    }
                } catch (Exception e) {
                    L.e("HCPing startHeartbeatLoop", e);
                }
            }
        };
        cancelAndRestart(initDelay, lastHeartbeatPeriod);
    }

    // 前台且亮屏时立即发送心跳包。
    public void checkActive(final Context context) {
        getInstantHeartbeatExecutor().execute(new Runnable() {
            @Override
            public void run() {
                L.d("HCPing checkActive.");
                // Pings only when the app is in the foreground and the screen is on.
                if (HCTools.isRunningForeground(context) && HCTools.isScreenOn(context)) {
                    HeartbeatState.sendPingPacket();
                }
            }
        });
    }

    public void checkConnState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (ConnState.getInstance().getState()) {
                    // INVALID triggers a relogin with no callback. The heartbeat time is stamped
                    // whatever the state.
                    case ConnState.INVALID:
                        HCLogin.getInstance().relogin(null);
                        break;
                    default:
                        break;
                }
                HCPrefUtils.setLastHeartbeatTime(HCSDK.getInstance().getSDKContext(),
                        SystemClock.elapsedRealtime());
            }
        }).start();
    }

    @Override
    public void onStateChanged(HeartbeatState state) {
        cancelAndRestart(0, state.getPeriodSeconds());
    }

    @Deprecated
    public void sendHeartbeat() {
        sendOnChildThread();
    }

    public void sendHeartbeat(Context context) {
        // Throwable is caught so a failing ping cannot stop the scheduled task; the heartbeat time
        // is recorded only when ping returns normally.
        try {
            HeartbeatState.getState().ping();
            HCPrefUtils.setLastHeartbeatTime(context, SystemClock.elapsedRealtime());
        } catch (Throwable e) {
            L.e("HCPing sendHeartbeat", e);
        }
    }

    // 在子线程发心跳
    public void sendOnChildThread() {
        getInstantHeartbeatExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HeartbeatState.sendPingPacket();
            }
        });
    }

    // 启动定时心跳任务
    public void startPingTask() {
        try {
            Context context = HCSDK.INSTANCE.getSDKContext();
            // A creation within 2 s of the previous one skips scheduling and leaves the stored
            // creation time unchanged; if reading preferences throws, the heartbeat still starts.
            if (isDaemonCrazy(context)) {
                L.d("HCPing startPingTask, crazy daemon...");
                return;
            }
            HCPrefUtils.setLastServiceCreateTime(context, SystemClock.elapsedRealtime());
        } catch (Exception e) {
            L.e("HCPing startPingTask", e);
        }
        // The first heartbeat fires 5 s after scheduling.
        startDynamicHeartbeatThread(5);
    }
}

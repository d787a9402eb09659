/*
 * Exposes static entry points over one instance that coordinates two push managers. init sets up
 * file logging and both managers. startWork reads a stored switch on a new thread and starts one
 * of the managers, while stopWork stops both.
 */
package com.iqiyi.impushservice.manager;

import android.content.Context;

import com.iqiyi.push.prefs.QiyiPrefUtils;
import com.iqiyi.do_.log.FileLogger;
import com.iqiyi.do_.log.PushLog;
import com.iqiyi.do_.push.GlobalManager;
import com.iqiyi.pushservice.api.MqttPushManager;

public class QiyiPushManager {

    /**
     * Created when the class loads, so the static methods never see a null instance.
     */
    private static QiyiPushManager instance = new QiyiPushManager();

    private QiyiPushManager() {
    }

    public static void init() {
        instance.initMqtt();
    }

    public static synchronized void startWork() {
        PushLog.logDebugTagged("QiyiPushManager", "startWork");
        instance.globalStartWork();
    }

    public static synchronized void stopWork() {
        PushLog.logDebugTagged("QiyiPushManager", "enableDebugMode stopWork");
        instance.globalStopWork();
    }

    public void initMqtt() {
        FileLogger.init(GlobalManager.getContext());
        ImPushServiceManager.init();
        MqttPushManager.init();
    }

    public synchronized void globalStartWork() {
        final Context context = GlobalManager.getContext();
        // Without a context nothing starts, and no error is reported.
        if (context == null) {
            return;
        }
        // The switch read and the start call run off the caller's thread, so the lock on this
        // method does not cover the start itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The gray switch picks the IM push service instead of MQTT.
                boolean graySwitch = QiyiPrefUtils.getGraySwitch(context);
                PushLog.logDebugTagged("QiyiPushManager", " globalStartWork graySwitch = " + graySwitch);
                if (graySwitch) {
                    ImPushServiceManager.startWork();
                } else {
                    MqttPushManager.startWork();
                }
            }
        }).start();
    }

    public synchronized void globalStopWork() {
        // Stops both managers regardless of the switch, so whichever one was started gets stopped.
        MqttPushManager.stopWork();
        ImPushServiceManager.stopWork();
    }

}

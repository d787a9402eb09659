package com.iqiyi.news.plugin.push.qiyimipush;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.iqiyi.news.plugin.push.qiyimipush.manager.IMManager;
import com.iqiyi.news.plugin.push.qiyimipush.manager.PushManager;
import com.limpoxe.fairy.util.FakeUtil;

import java.lang.reflect.Method;

import log.Log;

public class QiyiMiPushPluginService extends Service {

    private Context hostContext = null;

    /**
     * True for a Meizu manufacturer or when Build has a hasSmartBar method. getMethod throws if
     * the method is absent, so a return from it means the method exists. Any exception gives
     * false.
     */
    public static boolean isFlyme() {
        if (Build.MANUFACTURER.equalsIgnoreCase("Meizu")) {
            return true;
        }
        try {
            // Invoke Build.hasSmartBar()
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }


    public boolean checkMIUI() {
        Log.d("plugin.MiPushService", "checkMIUI " + Build.MANUFACTURER);
        return Build.MANUFACTURER.equalsIgnoreCase("xiaomi");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once here. Only actions 4 and 5 use it, and only on Xiaomi devices.
        hostContext = FakeUtil.fakeContext(this);

    }

    @Override
    public IBinder onBind(Intent intent) {

        return new IQiyiMiPushInterface.Stub() {
            @Override
            public void immLogin(int uid, String authcookie, String appId) throws RemoteException {
                if (Log.isDebug()) {
                    Log.d("plugin.MiPushService", "IQiyiMiPushInterface.immLogin called, userId=" + authcookie + " token=***");

                }
                IMManager.login(QiyiMiPushPluginService.this, uid, authcookie, appId);

            }

            @Override
            public void doAction(int action) throws RemoteException {
                if (Log.isDebug()) {
                    Log.d("plugin.MiPushService", "IQiyiMiPushInterface.doAction called, action=" + action);
                }
                // Action codes are 1 init, 2 relogin, 3 logout, 4 start push, 5 stop push and 7
                // save viewed ids. Any other value, including 6, is ignored.
                switch (action) {
                    case 1:
                        IMManager.init(QiyiMiPushPluginService.this);
                        break;
                    case 2:
                        IMManager.relogin(QiyiMiPushPluginService.this);
                        break;
                    case 3:
                        IMManager.logout(QiyiMiPushPluginService.this);
                        break;
                    case 4:
                        // On Xiaomi devices push is started with the host context, elsewhere with
                        // this service.
                        if (checkMIUI()) {
                            Log.d("plugin.MiPushService", " start Push use HostContext");
                            PushManager.startPush(hostContext);
                        } else {
                            Log.d("plugin.MiPushService", " start Push use QiyiMiPushPluginService this");
                            PushManager.startPush(QiyiMiPushPluginService.this);
                        }
                        break;
                    case 5:
                        // Stopping mirrors the start branch, so both use the same context on a
                        // given device.
                        if (checkMIUI()) {
                            PushManager.stopPush(hostContext);
                        } else {
                            PushManager.stopPush(QiyiMiPushPluginService.this);
                        }
                        break;
                    case 7:
                        // This returns at once, because the save runs on its own thread.
                        HistoryMessageLoader.saveViewedIds();
                        break;
                }
            }

            @Override
            public void loadHistoryMessage(int versionCode) throws RemoteException {
                if (Log.isDebug()) {
                    Log.d("plugin.MiPushService", "IQiyiMiPushInterface.loadHistoryMessage called");
                }
                // Loading runs on a background thread, so the binder call returns before any
                // message is fetched.
                new HistoryMessageLoader().loadHistoryMessage(versionCode);
            }

        };


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);

    }

}

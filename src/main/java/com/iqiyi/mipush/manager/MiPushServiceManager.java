/*
 * Keeps the push app id, app key and alias in one static instance, and writes each value set
 * through the setters to memory and to preferences. startWork reads the id and key, falling back
 * to preferences when a field is empty, and calls con.ʻ only when both are non-empty. stopWork
 * passes a non-null context to con.ˈ. The setters use GlobalManager's context, not a passed one,
 * so that context must exist before they run.
 */
package com.iqiyi.mipush.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.do_.log.PushLog;
import com.iqiyi.do_.push.GlobalManager;
import com.iqiyi.push.prefs.QiyiPrefUtils;

public class MiPushServiceManager {

    /**
     * Created eagerly, so every static method shares these fields.
     */
    private static MiPushServiceManager instance = new MiPushServiceManager();

    private MiPushServiceManager() {

    }


    /**
     * Unlike the id and key, the alias is never reloaded from preferences, so this returns null
     * until setAlias runs in this process.
     */
    public static String getAlias() {
        return instance.readAlias();
    }

    public static void startWork(Context context) {
        PushLog.logDebugTagged("MiPushServiceManager", "startWork");
        instance.startMiPush(context);
    }

    public static void setAlias(String alias) {
        instance.storeAlias(alias);
    }

    public static void setAppCredentials(String appId, String appKey) {
        instance.storeAppCredentials(appId, appKey);
    }

    private String appId;
    private String appKey;
    private String alias;

    private String readAlias() {
        return alias;
    }

    public static void stopWork(Context context) {
        PushLog.logDebugTagged("MiPushServiceManager", "stopWork");
        instance.stopMiPush(context);
    }

    private void storeAlias(String alias) {
        this.alias = alias;
        QiyiPrefUtils.setMiPushAlias(GlobalManager.getContext(), alias);
    }

    private void storeAppCredentials(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;

        QiyiPrefUtils.setMiPushAppId(GlobalManager.getContext(), this.appId);
        QiyiPrefUtils.setMiPushAppKey(GlobalManager.getContext(), this.appKey);
    }

    /**
     * Returns true only when con.ʻ was called, but startWork ignores the result.
     */
    private boolean startMiPush(Context context) {
        boolean ret = false;
        if (context == null) {
            PushLog.logDebugTagged("MiPushServiceManager", "miStartWork context empty error");
        } else {
            String appId = getAppId(context);
            String appKey = getAppKey(context);
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                com.xiaomi.mipush.sdk.con.ʻ(context, appId, appKey);
                ret = true;
            } else {
                PushLog.logDebugTagged("MiPushServiceManager", "miStartWork param error");
            }
        }

        return ret;
    }

    private void stopMiPush(Context context) {
        if (context == null) {
            PushLog.logDebugTagged("MiPushServiceManager", "miStopWork context empty error");
        } else {
            com.xiaomi.mipush.sdk.con.ˈ(context);
        }
    }

    /**
     * An empty cached id is refilled from preferences and kept, so a value saved in an earlier run
     * is reused.
     */
    private String getAppId(Context context) {
        if (TextUtils.isEmpty(appId)) {
            appId = QiyiPrefUtils.getMiPushAppId(context);
        }
        return appId;
    }

    private String getAppKey(Context context) {
        if (TextUtils.isEmpty(appKey)) {
            appKey = QiyiPrefUtils.getMiPushAppKey(context);
        }
        return appKey;
    }
}

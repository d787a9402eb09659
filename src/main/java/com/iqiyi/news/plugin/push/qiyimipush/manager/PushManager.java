/*
 * startPush reads the stored uid, builds a PushConfig from the news constants and IMManager's
 * device id, sets the Xiaomi credentials and then starts the push SDK; stopPush only stops that
 * work.
 */
package com.iqiyi.news.plugin.push.qiyimipush.manager;

import android.content.Context;

import com.iqiyi.do_.message.PushConfig;
import com.iqiyi.do_.push.GlobalManager;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.mipush.manager.MiPushServiceManager;
import com.iqiyi.push.common.model.NetworkRegion;

/**
 * Starts and stops the news app's push: the push SDK with the news app's config, and Xiaomi push
 * with the news app's Xiaomi credentials where the server assigns that channel.
 */
public class PushManager {

    /** The news app's type and id with the push server. */
    static final short APP_TYPE = 1012;
    static final int APP_ID = 1012;
    /** The app that hosts the shared MQTT push service. */
    static final String PUSH_SERVICE_PACKAGE = "com.iqiyi.news";
    static final String APP_KEY = "news-push-app-key";
    static final String CHANNEL = "news";
    static final short PUSH_MODE = 1;
    static final String MI_APP_ID = "news-mi-app-id";
    static final String MI_APP_KEY = "news-mi-app-key";

    public static void startPush(Context context) {
        String uid = HCPrefUtils.getUid(context);
        // The same stored uid fills two PushConfig fields, and the device id matches the one the
        // IM session uses.
        PushConfig config = new PushConfig(context, APP_TYPE, PUSH_SERVICE_PACKAGE, APP_KEY,
                IMManager.deviceId(context), uid, uid, CHANNEL, APP_ID, NetworkRegion.LA_MAINLAND, PUSH_MODE);
        GlobalManager.initPush(config);
        MiPushServiceManager.setAppCredentials(MI_APP_ID, MI_APP_KEY);
        // startWork runs last, after both the config and the Xiaomi credentials are set.
        GlobalManager.startWork(context);
    }

    public static void stopPush(Context context) {
        // The config given to initPush is left as it is, and the next startPush builds and sets a
        // new one.
        GlobalManager.stopWork(context);
    }
}

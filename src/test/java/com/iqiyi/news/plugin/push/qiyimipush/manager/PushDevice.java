package com.iqiyi.news.plugin.push.qiyimipush.manager;

import android.content.Context;

/** The push identity PushManager gives this device, for the stand-ins to know it. */
public final class PushDevice {

    private PushDevice() {
    }

    public static String sessionKey(Context context) {
        // The key is APP_TYPE followed directly by the device id, with no separator.
        return PushManager.APP_TYPE + IMManager.deviceId(context);
    }
}

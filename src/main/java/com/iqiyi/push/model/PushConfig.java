/*
 * Holds the settings a push client is started with: the Android context, app id, key and secret,
 * package name, client and device ids, qyvid, the gray switch, a NetworkRegion extra and the push
 * type. All values are passed once to the constructor and read back through getters. There are no
 * setters, so a config cannot change after it is built.
 */
package com.iqiyi.push.model;

import android.content.Context;

import com.iqiyi.push.common.model.NetworkRegion;

/**
 * push配置参数
 */
public class PushConfig {

    /**
     * Held for the whole life of the config, so an Activity passed here stays reachable for as
     * long as the config does.
     */
    private Context context;

    /**
     * Stored as a short, so a caller holding an int id must narrow it before building the config.
     */
    private short appId;

    private String appKey;
    private String appSecret;

    // 包名
    private String packageName;

    // 客户端唯一标识
    private String clientId;

    // 设备ID
    private String deviceId;

    private String qyvid;

    // 灰度开关
    private boolean grayEnabled;

    // extra参数
    private NetworkRegion extra;

    // 推送方式
    private short pushType;

    /**
     * Arguments are stored exactly as given, with no null, empty or range checks. The pushExtra
     * parameter becomes the extra field returned by getExtra.
     */
    public PushConfig(Context context, short appId, String appKey, String appSecret, String packageName,
                      String clientId, String deviceId, String qyvid, boolean grayEnabled, NetworkRegion pushExtra, short pushType) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.packageName = packageName;
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.qyvid = qyvid;
        this.grayEnabled = grayEnabled;
        this.extra = pushExtra;
        this.pushType = pushType;
    }

    public Context getContext() {
        return context;
    }


    public short getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getQyvid() {
        return qyvid;
    }

    public boolean isGrayEnabled() {
        return grayEnabled;
    }

    public NetworkRegion getExtra() {
        return extra;
    }

    public short getPushType() {
        return pushType;
    }
}

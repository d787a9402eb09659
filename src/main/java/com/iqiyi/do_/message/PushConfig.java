/*
 * Bundle of the settings a push client is set up with: Android Context, app type, package name,
 * app key, device id, token, user id, channel, numeric app id, network region and push mode. Every
 * value is set once in the constructor and only read back through getters, because no method here
 * reassigns a field. Callers pass the whole configuration in one call, so this object is the
 * single place those values are fetched from later.
 */
package com.iqiyi.do_.message;

import android.content.Context;

import com.iqiyi.push.common.model.NetworkRegion;

public class PushConfig {
    /**
     * The Context is held for as long as this object lives, so whatever Context is passed stays
     * reachable through it.
     */
    private Context context;
    private short appType;
    private String packageName;
    private String appKey;
    private String deviceId;
    private String token;
    private String userId;
    private String channel;
    private int appId;
    private NetworkRegion region;
    private short pushMode;

    /**
     * No argument is checked: null strings, a null Context or any appId are stored as given.
     * Keep the argument order in step with callers, since several arguments share the same type.
     */
    public PushConfig(Context context, short appType,String packageName, String appKey, String deviceId, String token, String userId, String channel, int appId, NetworkRegion region, short pushMode) {
        this.context = context;
        this.appType = appType;
        this.packageName = packageName;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.token = token;
        this.userId = userId;
        this.channel = channel;
        this.appId = appId;
        this.region = region;
        this.pushMode = pushMode;
    }

    public Context getContext() {
        return context;
    }

    public short getAppType() {
        return appType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannel() {
        return channel;
    }

    public NetworkRegion getRegion() {
        return region;
    }

    public short getPushMode() {
        return pushMode;
    }

    public int getAppId() {
        return appId;
    }
}

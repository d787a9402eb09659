package com.iqiyi.do_.message;

import android.content.Context;

import com.iqiyi.push.common.model.NetworkRegion;

/**
 * Values are set only in the constructor. No setters exist, so a changed setting needs a new
 * instance.
 */
public class PushConfig {
    private Context context;
    private short platform;
    private String appId;
    private String appKey;
    private String deviceId;
    private String token;
    private String userId;
    private String channel;
    private int timeout;
    private NetworkRegion strategy;
    private short level;

    /**
     * No argument is checked: null strings, a null Context or any timeout are stored as given.
     * Keep the argument order in step with callers, since several arguments share the same type.
     */
    public PushConfig(Context context, short platform,String appId, String appKey, String deviceId, String token, String userId, String channel, int timeout, NetworkRegion strategy, short level) {
        this.context = context;
        this.platform = platform;
        this.appId = appId;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.token = token;
        this.userId = userId;
        this.channel = channel;
        this.timeout = timeout;
        this.strategy = strategy;
        this.level = level;
    }

    public Context getContext() {
        return context;
    }

    public short getPlatform() {
        return platform;
    }

    public String getAppId() {
        return appId;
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

    public NetworkRegion getStrategy() {
        return strategy;
    }

    public short getLevel() {
        return level;
    }

    public int getTimeout() {
        return timeout;
    }
}

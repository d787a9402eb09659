/*
 * Carries a device's id, platform, model, OS name and device name, so a login can describe the
 * device it is made from.
 */
package com.iqiyi.hcim.entity;

/**
 * The device a login is made from, sent in QAuth.
 */
public class ImDevice {

    /**
     * All fields start null; each setter returns this, so calls chain, as in new
     * ImDevice().setDeviceId(id).setPlatform(p).
     */
    private String deviceId;
    private String platform;
    private String deviceModel;
    private String os;
    private String deviceName;
    private String pushToken;
    private String pushDeviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public ImDevice setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public ImDevice setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public ImDevice setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public String getOs() {
        return os;
    }

    public ImDevice setOs(String os) {
        this.os = os;
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public ImDevice setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getPushDeviceId() {
        return pushDeviceId;
    }
}

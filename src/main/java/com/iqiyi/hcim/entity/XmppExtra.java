/*
 * Collects client device details (device id and name, push device id, login mode, client version)
 * and serializes them to a JSON object. Every constructor first prefills device id and version
 * from the HCSDK config, so that config must be ready before construction; the chained setters can
 * override them afterwards. toJson puts the device model unconditionally, writes the other fields
 * only when non-empty or non-null, and reads qypid from the config at call time.
 */
package com.iqiyi.hcim.entity;

import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCSDK;

import org.json.JSONObject;

public class XmppExtra {

    private String deviceId;
    private String deviceName;
    private LoginBy loginBy;
    private String pushDeviceId;
    private String version;

    public XmppExtra() {
        init();
    }

    @Deprecated
    public XmppExtra(LoginBy loginBy) {
        init();
        this.loginBy = loginBy;
    }

    @Deprecated
    public XmppExtra(LoginBy loginBy, String pushDeviceId) {
        init();
        this.loginBy = loginBy;
        this.pushDeviceId = pushDeviceId;
    }

    /**
     * Runs before the deprecated constructors assign their arguments, so their loginBy and
     * pushDeviceId are layered on top of the config defaults.
     */
    private void init() {
        deviceId = HCSDK.getInstance().getConfig().getUniqueId();
        version = HCSDK.getInstance().getConfig().getClientVersion();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public LoginBy getLoginBy() {
        return loginBy;
    }

    public String getPushDeviceId() {
        return pushDeviceId;
    }

    public String getVersion() {
        return version;
    }

    public XmppExtra setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public XmppExtra setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public XmppExtra setLoginBy(LoginBy loginBy) {
        this.loginBy = loginBy;
        return this;
    }

    public XmppExtra setPushDeviceId(String pushDeviceId) {
        this.pushDeviceId = pushDeviceId;
        return this;
    }

    public XmppExtra setVersion(String version) {
        this.version = version;
        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("device_model", Build.MODEL);

            if (!TextUtils.isEmpty(deviceName))
                json.put("device_name", deviceName);

            if (!TextUtils.isEmpty(deviceId))
                json.put("device_id", deviceId);

            if (!TextUtils.isEmpty(pushDeviceId))
                json.put("push_device", pushDeviceId);

            // Written as the enum constant's name, so the value is either "auto" or "manual".
            if (loginBy != null)
                json.put("loginby", loginBy.name());

            if (!TextUtils.isEmpty(version))
                json.put("version", version);

            String qyPid = HCSDK.INSTANCE.getConfig().getQypid();
            if (!TextUtils.isEmpty(qyPid)) {
                json.put("qypid", qyPid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public String toString() {
        // Builds a fresh JSON object on every call, so the output reflects the current fields and
        // the current qypid.
        return toJson().toString();
    }

    public enum LoginBy {
        auto, manual
    }
}

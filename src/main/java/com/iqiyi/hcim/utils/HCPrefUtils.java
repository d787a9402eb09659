/*
 * Typed getters and setters over PrefHelper for the IM SDK's persisted values: tokens, uid,
 * connection state, device and server details, cached IP and config JSON, and several timestamps.
 * Each getter supplies its own default for a missing entry, either "", null, 0 or ConnState.INIT,
 * so a caller has to check for "" or null depending on the key. Only setConnState, setResource and
 * setUid record their key in LIST_KEYS, and clear() removes just the recorded keys. That record
 * lives in memory, so after a process restart clear() removes nothing until one of those three
 * setters runs again.
 */
package com.iqiyi.hcim.utils;

import android.content.Context;

import com.iqiyi.hcim.service.conn.ConnState;

import java.util.HashSet;
import java.util.Set;

public class HCPrefUtils {

    // PAOPAO atoken
    private static final String PAOPAO_A_TOKEN = "atoken";

    // IM auth token
    private static final String AUTH_TOKEN = "im_auth_token";

    private static final String BAD_PINGBACK_JSON = "bad_ball_json";

    // QIM bind extra
    private static final String BIND_EXTRA = "bind_extra";

    private static final String CACHED_IP = "cached_ip_json";

    private static final String CONFIG = "hermes_config";

    /**
     * Stored under "login_state"; changing any of these key strings makes values saved earlier
     * unreadable through these methods.
     */
    private static final String CONN_STATE = "login_state";

    private static final String CONN_START_TIME = "conn_start_time";

    // device name
    private static final String DEVICE_NAME = "device_name";

    private static final String DOMAIN = "domain_json";

    private static final String ENVIRONMENT = "environment";

    private static final String HYDRA_TOKEN = "hydra_token";

    // Device token
    private static final String PUSH_DEVICE = "push_device";

    // push token
    private static final String PUSH_TOKEN = "push_token";

    // QIM extra info which used for login
    private static final String QIM_EXTRA = "qim_extra";

    private static final String QIM_SESSION_ID = "session_id";

    // resource
    private static final String RES = "res";

    private static final String STANDARD_TIME = "standard_time";

    private static final String TIME_LAST_PING = "time_last_ping";

    private static final String TIME_LAST_SERVICE_CREATE = "time_last_service_create";

    private static final String TIME_LAST_UPLOAD_LOG = "time_last_upload_log";

    // User id
    private static final String UID = "userId";

    /**
     * One entry backs both the verified and the QA verified getters and setters, so the two pairs
     * read and write the same value.
     */
    private static final String VERIFIED_IP = "verified_ip_json";

    // Pref keys removed by clear()
    private static final Set<String> LIST_KEYS = new HashSet<>();

    /**
     * Synchronized like clear() so adding a key cannot interleave with the loop that iterates and
     * then empties LIST_KEYS; adding a key twice changes nothing because it is a set.
     */
    private static synchronized void addPrefKey(String key) {
        try {
            LIST_KEYS.add(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only keys recorded since the last clear in this process, e.g. after setUid and
     * setConnState it removes "userId" and "login_state" but leaves the auth token. The record is
     * then emptied, so a second clear removes nothing; if a removal throws, the exception is
     * printed and the record is not emptied.
     */
    public static synchronized void clear(Context context) {
        try {
            for (String key : LIST_KEYS) {
                PrefHelper.remove(context, key);
            }
            LIST_KEYS.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static String getAtoken(Context context) {
        // No setter in this class writes this key, so the value is either written elsewhere or
        // read as "".
        return PrefHelper.getString(context, PAOPAO_A_TOKEN, "");
    }

    public static String getAuthToken(Context context) {
        return PrefHelper.getString(context, AUTH_TOKEN, "");
    }

    public static String getBadPingback(Context context) {
        return PrefHelper.getString(context, BAD_PINGBACK_JSON, "");
    }

    @Deprecated
    public static String getBindExtra(Context context) {
        return PrefHelper.getString(context, BIND_EXTRA, "");
    }

    public static String getCachedIpArray(Context context) {
        return PrefHelper.getString(context, CACHED_IP, "");
    }

    public static String getConfig(Context context) {
        return PrefHelper.getString(context, CONFIG, "");
    }

    /**
     * An empty store reads as INIT.
     */
    public static int getConnState(Context context) {
        return PrefHelper.getInt(context, CONN_STATE, ConnState.INIT);
    }

    public static long getConnectStartTime(Context context) {
        // 0 means no start time has been stored; ConnState writes SystemClock.elapsedRealtime
        // here, so compare it only with that clock.
        return PrefHelper.getLong(context, CONN_START_TIME, 0);
    }

    public static String getDeviceName(Context context) {
        // Defaults to null, like getHydraToken, getPushDevice, getPushToken and getQimSessionId;
        // the other string getters default to "".
        return PrefHelper.getString(context, DEVICE_NAME, null);
    }

    public static String getDomain(Context context) {
        return PrefHelper.getString(context, DOMAIN, "");
    }

    public static String getEnvironment(Context context) {
        return PrefHelper.getString(context, ENVIRONMENT, "");
    }

    public static String getHydraToken(Context context) {
        return PrefHelper.getString(context, HYDRA_TOKEN, null);
    }

    public static long getLastHeartbeatTime(Context context) {
        // Each of these timestamp getters returns 0 when nothing has been stored for its key.
        return PrefHelper.getLong(context, TIME_LAST_PING, 0);
    }

    public static long getLastServiceCreateTime(Context context) {
        return PrefHelper.getLong(context, TIME_LAST_SERVICE_CREATE, 0);
    }

    public static long getLastUploadLogTime(Context context) {
        return PrefHelper.getLong(context, TIME_LAST_UPLOAD_LOG, 0);
    }

    public static String getPushDevice(Context context) {
        return PrefHelper.getString(context, PUSH_DEVICE, null);
    }

    public static String getPushToken(Context context) {
        return PrefHelper.getString(context, PUSH_TOKEN, null);
    }

    public static String getQaVerifiedIpArray(Context context) {
        return PrefHelper.getString(context, VERIFIED_IP, "");
    }

    public static String getQimExtra(Context context) {
        return PrefHelper.getString(context, QIM_EXTRA, "");
    }

    public static String getQimSessionId(Context context) {
        return PrefHelper.getString(context, QIM_SESSION_ID, null);
    }

    public static String getResource(Context context) {
        return PrefHelper.getString(context, RES, "");
    }

    public static long getTimeDiff(Context context) {
        // Reads what setTimeDiff stored under "standard_time"; 0 when unset.
        return PrefHelper.getLong(context, STANDARD_TIME, 0);
    }

    public static String getUid(Context context) {
        // Returns "" both when no user was ever stored and after ConnState's logout or
        // incorrect-login path has written "".
        return PrefHelper.getString(context, UID, "");
    }

    public static String getVerifiedIpArray(Context context) {
        return PrefHelper.getString(context, VERIFIED_IP, "");
    }

    public static void setAuthToken(Context context, String value) {
        // The token key is not recorded in LIST_KEYS, so clear() leaves it; ConnState erases it by
        // writing "" instead.
        PrefHelper.putString(context, AUTH_TOKEN, value);
    }

    public static void setBadPingback(Context context, String json) {
        PrefHelper.putString(context, BAD_PINGBACK_JSON, json);
    }

    @Deprecated
    public static void setBindExtra(Context context, String value) {
        PrefHelper.putString(context, BIND_EXTRA, value);
    }

    public static void setCachedIpArray(Context context, String json) {
        PrefHelper.putString(context, CACHED_IP, json);
    }

    public static void setConfig(Context context, String config) {
        PrefHelper.putString(context, CONFIG, config);
    }

    public static void setConnState(Context context, int connState) {
        // The key is recorded before the write, so clear() can remove the state later; a removed
        // state then reads as INIT again.
        addPrefKey(CONN_STATE);
        PrefHelper.putInt(context, CONN_STATE, connState);
    }

    public static void setConnectStartTime(Context context, long startTime) {
        PrefHelper.putLong(context, CONN_START_TIME, startTime);
    }

    public static void setDeviceName(Context context, String deviceName) {
        PrefHelper.putString(context, DEVICE_NAME, deviceName);
    }

    public static void setDomain(Context context, String json) {
        PrefHelper.putString(context, DOMAIN, json);
    }
    public static void setEnvironment(Context context, String env) {
        PrefHelper.putString(context, ENVIRONMENT, env);
    }

    public static void setHydraToken(Context context, String hdToken) {
        PrefHelper.putString(context, HYDRA_TOKEN, hdToken);
    }

    public static void setLastHeartbeatTime(Context context, long time) {
        PrefHelper.putLong(context, TIME_LAST_PING, time);
    }

    public static void setLastServiceCreateTime(Context context, long time) {
        PrefHelper.putLong(context, TIME_LAST_SERVICE_CREATE, time);
    }

    public static void setLastUploadLogTime(Context context, long time) {
        PrefHelper.putLong(context, TIME_LAST_UPLOAD_LOG, time);
    }

    public static void setPushDevice(Context context, String deviceToken) {
        PrefHelper.putString(context, PUSH_DEVICE, deviceToken);
    }

    public static void setPushToken(Context context, String token) {
        PrefHelper.putString(context, PUSH_TOKEN, token);
    }

    public static void setQaVerifiedIpArray(Context context, String json) {
        PrefHelper.putString(context, VERIFIED_IP, json);
    }

    public static void setQimExtra(Context context, String value) {
        PrefHelper.putString(context, QIM_EXTRA, value);
    }
    public static void setQimSessionId(Context context, String sid) {
        PrefHelper.putString(context, QIM_SESSION_ID, sid);
    }

    public static void setResource(Context context, String res) {
        // Recording RES lets clear() remove the platform that ConnState stores on login success.
        addPrefKey(RES);
        PrefHelper.putString(context, RES, res);
    }

    public static void setTimeDiff(Context context, long timeDiff) {
        PrefHelper.putLong(context, STANDARD_TIME, timeDiff);
    }

    public static void setUid(Context context, String uid) {
        // Recording UID lets clear() remove it; otherwise it persists until overwritten, as
        // ConnState does with "" on logout.
        addPrefKey(UID);
        PrefHelper.putString(context, UID, uid);
    }

    public static void setVerifiedIpArray(Context context, String json) {
        PrefHelper.putString(context, VERIFIED_IP, json);
    }

}

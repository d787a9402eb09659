/*
 * Persists the push client's settings and ids as single keys in the file reached through
 * PrefsHelper, as matched setter and getter pairs. Every public method but getAuthCookie is static
 * synchronized, so it holds the QiyiPrefUtils class lock. A null context never throws: setters
 * only log, and getters log and return a fixed default (empty string, -1, 0, false, or null for
 * getPushType). Some values pass through PushStringCodec.encode when stored and decode when read,
 * so those keys must be read through the matching getter rather than straight from PrefsHelper.
 */
package com.iqiyi.push.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.do_.log.PushLog;
import com.iqiyi.do_.sign.PushTypeRegistry;
import com.iqiyi.hcim.utils.PrefHelper;
import com.iqiyi.push.common.model.PushChannel;
import com.iqiyi.push.util.PushStringCodec;

import java.util.List;

public class QiyiPrefUtils {

    /**
     * The name is encoded before it is stored under package_name, and getPackageName decodes it,
     * so the two methods must keep the same codec and key.
     */
    public synchronized static void setPackageName(Context context, String pkgName) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setPackageName error context = null");
        } else {
            PrefsHelper.putString(context, "package_name", PushStringCodec.encode(pkgName));
        }
    }

    public synchronized static String getPackageName(Context context) {
        String value = "";
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getPackageName error context = null");
        } else {
            value = PushStringCodec.decode(PrefsHelper.getString(context, "package_name", ""));

        }

        return value;
    }

    /**
     * Negative modes are rejected, so -1 from getPushMode always means unset or a null context,
     * never a stored value.
     */
    public synchronized static void setPushMode(Context context, int pushMode) {
        // A null context and a negative mode share this branch; the log line prints the mode so
        // the two cases can be told apart.
        if (null != context && pushMode >= 0) {
            PrefsHelper.putInt(context, "kepler_appId", pushMode);
        } else {
            PushLog.logDebugTagged("QiyiPrefUtils", "setPushMode error context = null pushMode = " + pushMode);
        }
    }

    public synchronized static int getPushMode(Context context) {
        int value = -1;
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getPushMode error context = null");
        } else {
            // Reads kepler_appId, the key setPushMode writes, so both strings must change
            // together.
            value = PrefsHelper.getInt(context, "kepler_appId", -1);

        }

        return value;
    }

    /**
     * Same rule as setPushMode: only values >= 0 are stored, leaving -1 as the unset marker.
     */
    public synchronized static void setAppType(Context context, int appType) {
        if (null != context && appType >= 0) {
            PrefsHelper.putInt(context, "appId", appType);
        } else {
            PushLog.logDebugTagged("QiyiPrefUtils", "setAppType error context = null appType = " + appType);
        }
    }

    public synchronized static int getAppType(Context context) {
        int value = -1;
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getAppType error context = null");
        } else {
            // Reads the appId key that setAppType writes.
            value = PrefsHelper.getInt(context, "appId", -1);

        }

        return value;
    }

    /**
     * An empty or null key is ignored, so an earlier stored key is kept.
     */
    public synchronized static void setAppKey(Context context, String appKey) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setAppKey error context = null");
        } else if (TextUtils.isEmpty(appKey)) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setAppKey error appKey = null");
        } else {
            // Stored plainly under appVer, without the codec, and returned unchanged by getAppKey.
            PrefsHelper.putString(context, "appVer", appKey);
        }
    }

    public synchronized static String getAppKey(Context context) {
        String value = "";
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getAppKey error context = null");
        } else {
            value = PrefsHelper.getString(context, "appVer", "");

        }

        return value;
    }

    /**
     * Stores the channel flags as a raw int under push_type. push_type_time is refreshed only when
     * isNewestVer is true, so a call with true at time T followed by one with false leaves
     * push_type_time at T while push_type holds the newer flags.
     */
    public synchronized static void setPushType(Context context, int pushType, boolean isNewestVer) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setPushType error context = null");
        } else {
            PrefsHelper.putInt(context, "push_type", pushType);
            if(isNewestVer){
                // setPushTypeTime synchronizes on the same class lock; Java monitors are
                // reentrant, so this nested call does not block. The type and the time are saved
                // by two separate commits, not one edit.
                setPushTypeTime(context, System.currentTimeMillis());
            }
        }
    }

    private synchronized static void setPushTypeTime(Context context, long pushTypeTime) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setPushTypeTime error context = null");
        } else {
            PrefsHelper.putLong(context, "push_type_time", pushTypeTime);
        }
    }

    /**
     * Returns null, not an empty list, for a null context, so callers must check. An unset key
     * passes 0 to PushTypeRegistry.getTypesFromFlags.
     */
    public synchronized static List<PushChannel> getPushType(Context context) {
        List<PushChannel> value = null;
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getPushType error context = null");
        } else {
            value = PushTypeRegistry.getTypesFromFlags(PrefsHelper.getInt(context, "push_type", 0));

        }

        return value;
    }

    public static synchronized void setMsgId(Context context, long pushMsgId) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setMsgId error context = null");
        } else {
            // The long id sits under msgid, apart from the string id that setSaveMessageId encodes
            // under save_message_id.
            PrefsHelper.putLong(context, "msgid", pushMsgId);
        }
    }

    public static synchronized long getMsgId(Context context) {
        long value = 0L;
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getMsgId error context = null");
        } else {
            // 0 means no id was ever stored.
            value = PrefsHelper.getLong(context, "msgid", 0L);

        }

        return value;
    }

    /**
     * Encoded under key p2 with no empty check, so any value given replaces the previous one.
     */
    public static synchronized void setUserId(Context context, String userId) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setUserId error context = null");
        } else {
            PrefsHelper.putString(context, "p2", PushStringCodec.encode(userId));
        }
    }

    /**
     * Empty input is rejected, so the stored list cannot be cleared through this method. The text
     * is stored as given, without parsing or encoding.
     */
    public synchronized static void setAppInfoList(Context context, String appInfoList) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setAppInfoList error context = null");
        } else if (TextUtils.isEmpty(appInfoList)) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setAppInfoList error appInfoList = null");
        } else {
            PrefsHelper.putString(context, "app_info_list_json", appInfoList);
        }
    }

    public synchronized static String getAppInfoList(Context context) {
        String value = "";
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getAppInfoList error context = null");
        } else {
            value = PrefsHelper.getString(context, "app_info_list_json", "");

        }

        return value;
    }

    /**
     * Same empty-input rule as setAppInfoList, under its own key app_info_list_check. This class
     * writes the two values independently and does not keep them in step.
     */
    public synchronized static void setAppInfoCheck(Context context, String appInfoList) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setAppInfoCheck error context = null");
        } else if (TextUtils.isEmpty(appInfoList)) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setAppInfoCheck error appInfoList = null");
        } else {
            PrefsHelper.putString(context, "app_info_list_check", appInfoList);
        }
    }

    public synchronized static String getAppInfoCheck(Context context) {
        String value = "";
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getAppInfoCheck error context = null");
        } else {
            value = PrefsHelper.getString(context, "app_info_list_check", "");

        }

        return value;
    }

    /**
     * Encoded under client_id with no empty check, unlike setDeviceId and setQiyiDeviceId, which
     * ignore empty ids.
     */
    public static synchronized void setClientId(Context context, String clientId) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setClientId error context = null");
        } else {
            PrefsHelper.putString(context, "client_id", PushStringCodec.encode(clientId));
        }
    }


    public static synchronized String getClientId(Context context) {
        String value = "";
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getClientId error context = null");
        } else {
            value = PushStringCodec.decode(PrefsHelper.getString(context, "client_id", ""));

        }

        return value;
    }

    /**
     * Every call stamps gray_switch_time with the current wall-clock time, even when the flag does
     * not change, so the time marks the last write rather than the last change.
     */
    public synchronized static void setGraySwitch(Context context, boolean switchValue) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setGraySwitch error context = null");
        } else {
            PrefsHelper.putBoolean(context, "gray_switch", switchValue);
            setGraySwitchTime(context, System.currentTimeMillis());
        }
    }

    public synchronized static boolean getGraySwitch(Context context) {
        boolean value = false;
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getGraySwitch error context = null");
        } else {
            value = PrefsHelper.getBoolean(context, "gray_switch", false);

        }

        return value;
    }

    private synchronized static void setGraySwitchTime(Context context, long value) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setGraySwitchTime error context = null");
        } else {
            PrefsHelper.putLong(context, "gray_switch_time", value);
        }
    }

    /**
     * 0 when the switch was never written, which lets callers tell a never-set switch from one set
     * to false.
     */
    public synchronized static long getGraySwitchTime(Context context) {
        long value = 0;
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getGraySwitchTime error context = null");
        } else {
            value = PrefsHelper.getLong(context, "gray_switch_time", 0);

        }

        return value;
    }


    /**
     * Encoded like the other Mi Push values, under mi_push_appid.
     */
    public static synchronized void setMiPushAppId(Context context, String miPushAppId) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setMiPushAppId error context = null");
        } else {
            PrefsHelper.putString(context, "mi_push_appid", PushStringCodec.encode(miPushAppId));
        }
    }

    public static synchronized String getMiPushAppId(Context context) {
        String value = "";
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getMiPushAppId error context = null");
        } else {
            value = PushStringCodec.decode(PrefsHelper.getString(context, "mi_push_appid", ""));

        }

        return value;
    }


    /**
     * Encoded under mi_push_appkey; read back through getMiPushAppKey, which decodes.
     */
    public static synchronized void setMiPushAppKey(Context context, String miPushAppKey) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setMiPushAppKey error context = null");
        } else {
            PrefsHelper.putString(context, "mi_push_appkey", PushStringCodec.encode(miPushAppKey));
        }
    }

    public static synchronized String getMiPushAppKey(Context context) {
        String value = "";
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getMiPushAppKey error context = null");
        } else {
            value = PushStringCodec.decode(PrefsHelper.getString(context, "mi_push_appkey", ""));

        }

        return value;
    }

    /**
     * The registration id is encoded and stored under regid.
     */
    public static synchronized void setMiPushRegId(Context context, String miPushRegId) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setMiPushRegId error context = null");
        } else {
            PrefsHelper.putString(context, "regid", PushStringCodec.encode(miPushRegId));
        }
    }

    public static synchronized String getMiPushRegId(Context context) {
        String value = "";
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getMiPushRegId error context = null");
        } else {
            value = PushStringCodec.decode(PrefsHelper.getString(context, "regid", ""));
        }
        return value;
    }

    /**
     * Encoded under mi_push_alias; each call replaces any earlier alias.
     */
    public static synchronized void setMiPushAlias(Context context, String alias) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setMiPushAlias error context = null");
        } else {
            PrefsHelper.putString(context, "mi_push_alias", PushStringCodec.encode(alias));
        }
    }

    /**
     * Empty ids are ignored, so a stored qyvid survives. The value is stored plainly, without the
     * codec.
     */
    public synchronized static void setQiyiDeviceId(Context context, String qiyiDeviceId) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setQiyiDeviceId error context = null");
        } else if (TextUtils.isEmpty(qiyiDeviceId)) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setQiyiDeviceId error deviceId = null");
        } else {
            PrefsHelper.putString(context, "qyvid", qiyiDeviceId);
        }
    }

    public synchronized static String getQiyiDeviceId(Context context) {
        String value = "";
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getQiyiDeviceId error context = null");
        } else {
            value = PrefsHelper.getString(context, "qyvid", "");

        }

        return value;
    }

    /**
     * Same rule as setQiyiDeviceId but under IM_Push_DeviceId, a separate key, so the two ids are
     * kept apart.
     */
    public synchronized static void setDeviceId(Context context, String deviceId) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setDeviceId error context = null");
        } else if (TextUtils.isEmpty(deviceId)) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setDeviceId error deviceId = null");
        } else {
            PrefsHelper.putString(context, "IM_Push_DeviceId", deviceId);
        }
    }

    public synchronized static String getDeviceId(Context context) {
        String value = "";
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getDeviceId error context = null");
        } else {
            value = PrefsHelper.getString(context, "IM_Push_DeviceId", "");

        }

        return value;
    }

    /**
     * Holds a string message id, encoded, under save_message_id, separate from the long under
     * msgid.
     */
    public static synchronized void setSaveMessageId(Context context, String messageId) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setSaveMessageId error context = null");
        } else {
            PrefsHelper.putString(context, "save_message_id", PushStringCodec.encode(messageId));
        }
    }

    public static synchronized String getSaveMessageId(Context context) {
        String value = "";
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getSaveMessageId error context = null");
        } else {
            value = PushStringCodec.decode(PrefsHelper.getString(context, "save_message_id", ""));

        }

        return value;
    }

    /**
     * Plain boolean under retry_start_mqtt_push; the getter returns false when it is unset.
     */
    public synchronized static void setRetryStartMqttPushService(Context context, boolean value) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setRetryStartMqttPushService error context = null");
        } else {
            PrefsHelper.putBoolean(context, "retry_start_mqtt_push", value);
        }
    }

    /**
     * Whether a platform push channel may run: PushTypeRegistry turns it on when it starts a
     * channel it knows. false when unset.
     */
    public synchronized static void setEnabled(Context context, boolean enabled) {
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "setEnabled error context = null");
        } else {
            PrefsHelper.putBoolean(context, "platform_push_enabled", enabled);
        }
    }

    public synchronized static boolean isPlatformPushAllowed(Context context) {
        // Unlike the other getters, a null context is not logged; it simply yields false, the same
        // as an unset flag.
        return null != context && PrefsHelper.getBoolean(context, "platform_push_enabled", false);
    }

    /**
     * The passport cookie the plug-in logged in with, as the IM SDK stores it.
     */
    public static String getAuthCookie(Context context) {
        // Reads through PrefHelper from com.iqiyi.hcim rather than PrefsHelper. It is the only
        // public method here without synchronized, so it takes no class lock.
        return null == context ? "" : PrefHelper.getString(context, "authcookie", "");
    }

    public synchronized static boolean getRetryStartMqttPushService(Context context) {
        boolean value = false;
        if (null == context) {
            PushLog.logDebugTagged("QiyiPrefUtils", "getRetryStartMqttPushService error context = null");
        } else {
            value = PrefsHelper.getBoolean(context, "retry_start_mqtt_push", false);

        }

        return value;
    }

}

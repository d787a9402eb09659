/*
 * Holds push settings in one eagerly created instance behind static methods, and starts or stops
 * push channels. initPush copies a PushConfig into fields, derives a session key and saves the
 * values to preferences, so the private load getters can later refill empty fields from storage.
 * startWork runs on a new thread: it refreshes the gray switch when due, registers through
 * PushRegistrar if initPush ran with a config, falls back to saved push types, and hands a
 * non-empty list to PushTypeRegistry unless stopWork set the stopped flag meanwhile. stopWork
 * clears the held types and calls PushTypeRegistry.initPush.
 */
package com.iqiyi.do_.push;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.push.common.model.NetworkRegion;
import com.iqiyi.push.common.model.PushChannel;
import com.iqiyi.push.prefs.QiyiPrefUtils;
import com.iqiyi.do_.log.PushLog;
import com.iqiyi.do_.message.PushConfig;
import com.iqiyi.do_.sign.PushRegistrar;
import com.iqiyi.do_.sign.PushTypeRegistry;
import com.iqiyi.pushsdk.net.HttpUtils2;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.impushservice.manager.ImPushServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;

/**
 * 全局管理类
 */

public class GlobalManager {
    private int appId;
    /**
     * Zero or less means not yet known; loadAppType then reads the saved value.
     */
    private short appType = 0;
    private static GlobalManager instance = new GlobalManager();
    private String deviceId;
    private Context context;
    private String sessionKey;
    private NetworkRegion region = NetworkRegion.LA_MAINLAND;
    private short pushMode = 0;
    private String appKey;
    private String uid;
    private String packageName;
    /**
     * Written both by the background thread in startWorkInBackground and by stopWorkInternal on
     * the caller's thread, hence volatile.
     */
    private volatile List<PushChannel> pushTypes = null;
    /**
     * Read by the background thread only after its network steps, so a stopWork issued while they
     * run still keeps channels from starting.
     */
    private volatile boolean stopped = false;
    /**
     * Set only by applyConfig; while false, startWork skips registration and uses only saved push
     * types.
     */
    private boolean initialized = false;

    private GlobalManager() {
    }

    public static short getAppType() {
        return instance.loadAppType();
    }

    public static void startWork(Context context){
        instance.startWorkInBackground(context);
    }

    /**
     * With override the given context replaces the current one; without it only an empty slot is
     * filled. A null argument never clears a stored context.
     */
    private void updateContext(Context context, boolean override) {
        if (this.context == null || override) {
            if (context != null) {
                this.context = context;
            }
        }
    }

    /**
     * ImPushServiceManager.init runs even when config is null, in which case no field changes.
     */
    public static void initPush(PushConfig config){
        PushLog.logAlways("GlobalManager", "push init versionName: v3.0.31 buildDate: 2017-0719-1412");
        instance.applyConfig(config);

        ImPushServiceManager.init();
    }

    /**
     * Sends a signed GET with deviceId, version 3 and appId. A reply of "true" or "false" in any
     * case is saved and returned; an empty reply returns the saved value without writing, and any
     * other reply rereads the saved value and writes it back unchanged.
     */
    private boolean fetchGraySwitch(Context context, String deviceId, int appId){

        List<BasicNameValuePair> param = new ArrayList<>();

        param.add(new BasicNameValuePair("deviceId", deviceId));
        param.add(new BasicNameValuePair("version", String.valueOf(3)));
        param.add(new BasicNameValuePair("appId", String.valueOf(appId)));

        String url = HttpUtils2.buildSignedUrl("https://api.push-service.example/apis/public/push/gray/switch", param);
        PushLog.logDebugTagged("GlobalManager", "getGraySwitch url = " + url);
        String res = HttpUtils2.httpGet(url);
        PushLog.logDebugTagged("GlobalManager", "getGraySwitch res = " + res);

        boolean graySwitch;
        if(TextUtils.isEmpty(res)){
            graySwitch = QiyiPrefUtils.getGraySwitch(context);
        }else if("true".equalsIgnoreCase(res)){
            graySwitch = true;
            QiyiPrefUtils.setGraySwitch(context, true);
        }else if("false".equalsIgnoreCase(res)){
            graySwitch = false;
            QiyiPrefUtils.setGraySwitch(context, false);
        }else{
            graySwitch = QiyiPrefUtils.getGraySwitch(context);
            QiyiPrefUtils.setGraySwitch(context, graySwitch);
        }

        PushLog.logDebugTagged("GlobalManager", "getGraySwitch graySwitch = " + graySwitch);
        return graySwitch;
    }

    /**
     * Due once a day plus a random delay under one hour, drawn anew on each call. Example: a last
     * fetch at time T with a drawn delay of 30 minutes is due from T + 24.5 h onward. A saved time
     * later than now also counts as due.
     */
    private boolean isGraySwitchDue(Context context){

        // 上次获取灰度开关的时间
        long lastTime = QiyiPrefUtils.getGraySwitchTime(context);
        // 当前时间
        long currTime = System.currentTimeMillis();

        // 上次时间晚于当前时间时，直接返回需要获取
        if(lastTime > currTime){
            return true;
        }

        // 距离上次24小时（加上最多1小时的随机延迟）获取一次灰度开关
        return lastTime + Math.abs(new Random().nextLong())%(60*60*1000) + 24*60*60*1000 <= currTime;
    }

    public static String getSessionKey() {
        return instance.loadSessionKey();
    }

    public static void stopWork(Context context){
        instance.stopWorkInternal(context);
    }

    private void applyConfig(PushConfig config){
        if(config != null){
            // Assigned directly, so a null context in the config replaces a stored one, unlike the
            // guard in updateContext.
            context = config.getContext();
            appType = config.getAppType();
            deviceId = config.getDeviceId();
            uid = config.getUserId();
            appKey = config.getAppKey();
            packageName = config.getPackageName();
            appId = config.getAppId();
            region = config.getRegion();
            pushMode = config.getPushMode();
            initialized = true;
            // The app type number followed by the device id, e.g. type 2 and id "abc" give "2abc",
            // then cut to 64 characters.
            sessionKey = appType + deviceId;
            if(sessionKey.length() > 64){
                sessionKey = sessionKey.substring(0, 64);
            }
            // These values are persisted so the load getters can restore them from QiyiPrefUtils when
            // the fields are empty.
            QiyiPrefUtils.setQiyiDeviceId(context, deviceId);
            QiyiPrefUtils.setAppType(context, appType);
            // The session key is saved under the device-id entry that loadSessionKey reads, while
            // the raw device id goes to the separate entry that loadDeviceId reads.
            QiyiPrefUtils.setDeviceId(context,sessionKey);
            QiyiPrefUtils.setAppKey(context, appKey);
            QiyiPrefUtils.setUserId(context, config.getUserId());
            QiyiPrefUtils.setPackageName(context, packageName);
            QiyiPrefUtils.setPushMode(context, pushMode);
            // The channel is saved as the client id, which startWorkInBackground reads back for
            // registration.
            QiyiPrefUtils.setClientId(context, config.getChannel());
        }
    }

    public static String getDeviceId() {
        return instance.loadDeviceId();
    }

    public static void setContext(Context context){
        instance.updateContext(context, true);
    }

    public static String getAppKey() {

        return instance.loadAppKey();
    }

    public static void setContextIfNull(Context context) {
        instance.updateContext(context, false);
    }

    public static Context getContext(){
        return instance.currentContext();
    }

    public static String getPackageName(){
        return instance.loadPackageName();
    }

    private void startWorkInBackground(final Context context){
        PushLog.logDebugTagged("GlobalManager", "gStartWork");
        // Set before the thread starts so getContext inside it already sees this context; clearing
        // stopped lets a start after stopWork go ahead.
        setContext(context);
        stopped = false;
        new Thread() {
            @Override
            public void run() {
                // 获取灰度开关
                boolean isNeedGetSwitch = isGraySwitchDue(context);
                boolean graySwitch = QiyiPrefUtils.getGraySwitch(context);
                // Local copy, filled from preferences if the field is empty. fetchGraySwitch
                // receives it as its deviceId and the app type as its appId.
                String sessionKey = loadSessionKey();

                if(isNeedGetSwitch){
                    graySwitch = fetchGraySwitch(context, sessionKey, loadAppType());
                }
                PushLog.logDebug(" isNeedGetSwitch = " + isNeedGetSwitch +
                        " graySwitch = " + graySwitch);

                // A non-empty list already held is kept; only a null or empty one is replaced from
                // preferences.
                pushTypes = loadPushTypes();

                PushLog.logDebugTagged("GlobalManager", "gStartWork mPushType = " + String.valueOf(pushTypes) + " isInit = " + initialized);

                if (initialized) {
                    // Uses the context field, which a later setContext may have replaced, while
                    // the other calls in this thread use the context passed to startWork.
                    pushTypes = PushRegistrar.register(GlobalManager.this.context, loadDeviceId(), sessionKey, appId,
                                                QiyiPrefUtils.getClientId(getContext()), loadUid(), loadPushMode(), loadAppKey(), region.getCode(), graySwitch);

                    PushLog.logDebugTagged("GlobalManager", "gStartWork new mPushType = " + String.valueOf(pushTypes));

                    // A null or empty registration result falls back to the saved push types.
                    if (pushTypes == null || pushTypes.size() == 0) {
                        pushTypes = loadPushTypes();
                        PushLog.logDebugTagged("GlobalManager", "gStartWork get saved mPushType = " + String.valueOf(pushTypes));
                    }
                }

                if (pushTypes != null && pushTypes.size() != 0) {
                    // Checked only now, after the slow network steps; a stopWork issued meanwhile
                    // discards the list instead of starting channels.
                    if (stopped) {
                        PushLog.logDebugTagged("GlobalManager", "userStop return");
                        pushTypes = null;
                    } else {
                        PushTypeRegistry.startWork(context, pushTypes);
                    }
                } else {
                    PushLog.logDebugTagged("GlobalManager", "gStartWork error type empty");
                }

            }
        }.start();
    }

    /**
     * Zero or negative counts as unset, so QiyiPrefUtils is read again on every call until a positive
     * value is stored.
     */
    private short loadAppType() {
        if(appType <= 0){
            appType = (short)QiyiPrefUtils.getAppType(context);
        }

        return appType;
    }

    private void stopWorkInternal(Context context) {
        PushLog.logDebugTagged("GlobalManager", "stopWork");
        setContext(context);
        stopped = true;
        // Clearing the list makes the next startWork read saved types again instead of reusing
        // this one.
        pushTypes = null;
        PushTypeRegistry.initPush(context);
    }

    /**
     * Same rule as loadAppType: zero or negative is reloaded from QiyiPrefUtils.
     */
    private short loadPushMode() {
        if(pushMode <= 0){
            pushMode = (short)QiyiPrefUtils.getPushMode(context);
        }

        return pushMode;
    }

    /**
     * Reads saved types only when the current list is null or empty and caches the result, so the
     * returned value may still be null or empty.
     */
    private List<PushChannel> loadPushTypes() {
        if(pushTypes == null || pushTypes.size() == 0){
            pushTypes = QiyiPrefUtils.getPushType(context);
        }

        return pushTypes;
    }

    /**
     * Each load getter follows this pattern: an empty field is filled from its saved entry and
     * cached; if the saved value is empty too, the next call reads storage again.
     */
    private String loadSessionKey() {
        if(TextUtils.isEmpty(sessionKey)){
            sessionKey = QiyiPrefUtils.getDeviceId(context);
        }

        return sessionKey;
    }

    private String loadDeviceId() {
        if(TextUtils.isEmpty(deviceId)){
            deviceId = QiyiPrefUtils.getQiyiDeviceId(context);
        }

        return deviceId;
    }

    private String loadPackageName() {
        if(TextUtils.isEmpty(packageName)){
            packageName = QiyiPrefUtils.getPackageName(context);
        }

        return packageName;
    }

    private String loadAppKey() {
        if(TextUtils.isEmpty(appKey)){
            appKey = QiyiPrefUtils.getAppKey(context);
        }

        return appKey;
    }


    private Context currentContext() {

        return context;
    }

    private String loadUid() {
        // Unlike the other getters, the user id comes from HCPrefUtils and is read only when a
        // context is set.
        if(TextUtils.isEmpty(uid) && context != null){
            uid = HCPrefUtils.getUid(context);
        }
        return uid;
    }
}

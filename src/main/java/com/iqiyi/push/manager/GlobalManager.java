/*
 * Keeps process-wide push settings in one eagerly created instance, reached through static methods
 * that delegate to private instance methods. initPush copies a PushConfig into fields, writes them
 * to QiyiPrefUtils, initializes the IM push service and, when given a key pair, sets the Mi push
 * credentials. Each fetch helper returns its in-memory field and reloads it from preferences when
 * it is empty or not positive, so a process that only calls setContext or startWork can still
 * recover the values. startWork runs a background thread that settles the gray switch, chooses
 * push types and starts the matching services. stopWork sets a flag that this thread checks before
 * it starts any service.
 */
package com.iqiyi.push.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.impushservice.manager.ImPushServiceManager;
import com.iqiyi.mipush.manager.MiPushServiceManager;
import com.iqiyi.push.core.type.PushExtra;
import com.iqiyi.push.core.type.PushType;
import com.iqiyi.push.http.HttpUtils2;
import com.iqiyi.push.log.Logger;
import com.iqiyi.push.model.PushConfig;
import com.iqiyi.push.model.StringPair;
import com.iqiyi.push.prefs.QiyiPrefUtils;
import com.iqiyi.push.selector.PushTypeSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;

public class GlobalManager {

    /**
     * Set unconditionally by applyConfig, or by setContextIfAbsent only while still null; the
     * fetch helpers pass it to every preference read.
     */
    private Context mContext;
    private String mAppKey;
    /**
     * Zero or negative means unset, and fetchAppId then reloads it from preferences.
     */
    private short mAppId = 0;
    private String mUid;
    private String mDeviceId;
    private String mChannel;
    private String mToken;
    /**
     * Becomes true only when applyConfig receives a non-null config; it gates the PushTypeSelector
     * call in the worker thread.
     */
    private boolean mInitialized = false;
    /**
     * Null or empty means fetchPushTypes should reload the saved list; written by both the worker
     * thread and stopWorkInternal.
     */
    private List<PushType> mPushTypes = null;
    private short mServerId = 0;
    private boolean mDebug;
    private PushExtra mRegion = PushExtra.LA_MAINLAND;

    /**
     * Set by stopWork and cleared by startWork; the worker thread reads it only after choosing
     * push types, just before starting services.
     */
    private boolean mUserStopped = false;

    /**
     * Created at class load, so the static entry points always have an instance to delegate to.
     */
    private static GlobalManager sInstance = new GlobalManager();

    private GlobalManager() {

    }

    static public short getAppId() {
        return sInstance.fetchAppId();
    }

    static public void startWork(Context context) {
        sInstance.startWorkInternal(context);
    }

    /**
     * A null config leaves every field, and mInitialized, unchanged. Each field is paired with a
     * preference key that the matching fetch helper reads back, e.g. mAppKey is stored with
     * setQiyiDeviceId and reloaded with getQiyiDeviceId.
     */
    private void applyConfig(PushConfig config) {
        if (config != null) {
            mContext = config.getContext();
            mAppId = config.getAppId();
            mAppKey = config.getPackageName();
            mUid = config.getClientId();
            mToken = config.getAppSecret();
            mChannel = config.getAppKey();
            mDebug = config.isGrayEnabled();
            mRegion = config.getExtra();
            mServerId = config.getPushType();
            mInitialized = true;

            // Concatenates the numeric app id with mAppKey, e.g. app id 12 and key "abc" give
            // "12abc"; anything past 64 characters is cut off.
            mDeviceId = mAppId + mAppKey;
            if (mDeviceId.length() > 64)
                mDeviceId = mDeviceId.substring(0, 64);

            QiyiPrefUtils.setQiyiDeviceId(mContext, mAppKey);
            QiyiPrefUtils.setAppId(mContext, mAppId);
            QiyiPrefUtils.setDeviceId(mContext, mDeviceId);
            QiyiPrefUtils.setAppVer(mContext, mToken);
            QiyiPrefUtils.setP2(mContext, config.getDeviceId());
            QiyiPrefUtils.setPackageName(mContext, mChannel);
            QiyiPrefUtils.setKeplerAppId(mContext, mServerId);
            QiyiPrefUtils.setClientId(mContext, config.getQyvid());
        }
    }

    public static void initPush(PushConfig config, StringPair keyPair) {
        Logger.i("GlobalManager", "push init versionName: v2.1.28 buildDate: 2017-0607-1754");
        sInstance.applyConfig(config);
        ImPushServiceManager.init();
        // Without a key pair, Mi push credentials are left as they were.
        if (keyPair != null) {
            MiPushServiceManager.setAppCredentials(keyPair.getFirst(), keyPair.getSecond());
        }
    }

    /**
     * Sends a blocking GET with deviceId, version 3 and appId. It is called only from the worker
     * thread in startWorkInternal.
     */
    private boolean fetchGraySwitch(Context context, String deviceId, int appId) {
        boolean graySwitch;
        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("deviceId", deviceId));
        list.add(new BasicNameValuePair("version", String.valueOf(3)));
        list.add(new BasicNameValuePair("appId", String.valueOf(appId)));
        String url = HttpUtils2.buildUrl("http://api.pushserver.example/apis/public/push/gray/switch", list);
        Logger.d("GlobalManager", "getGraySwitch url = " + url);
        String res = HttpUtils2.doGet(url);
        Logger.d("GlobalManager", "getGraySwitch res = " + res);

        // An empty reply falls back to the stored switch and writes nothing. Other replies are
        // matched case-insensitively, so "TRUE" gives true; unrecognized text also falls back to
        // the stored value.
        if (TextUtils.isEmpty(res)) {
            graySwitch = QiyiPrefUtils.getGraySwitch(context);
        } else {

            if ("true".equalsIgnoreCase(res)) {
                graySwitch = true;
            } else if ("false".equalsIgnoreCase(res)){
                graySwitch = false;
            } else {
                graySwitch = QiyiPrefUtils.getGraySwitch(context);
            }
            // Written back even when the reply was unrecognized and the stored value was reused.
            QiyiPrefUtils.setGraySwitch(context, graySwitch);
        }
        Logger.d("GlobalManager", "getGraySwitch graySwitch = " + graySwitch);
        return graySwitch;
    }

    public static short getServerId() {
        return sInstance.fetchServerId();
    }

    public static void stopWork(Context context) {
        sInstance.stopWorkInternal(context);
    }

    public static String getDeviceId() {
        return sInstance.fetchDeviceId();
    }

    public static void setContext(Context context) {
        sInstance.setContextIfAbsent(context);
    }

    public static String getAppKey() {
        return sInstance.fetchAppKey();
    }

    /**
     * The first context set here is kept and later ones are ignored, though applyConfig still
     * overwrites it.
     */
    private void setContextIfAbsent(Context context) {
        if (mContext == null) {
            mContext = context;
        }
    }

    public static String getToken() {
        return sInstance.fetchToken();
    }

    // Refresh after a day plus a random delay of up to an hour, or when the stored time lies in the future
    private boolean shouldRefreshGraySwitch(Context context) {
        long graySwitchTime = QiyiPrefUtils.getGraySwitchTime(context);
        long local = System.currentTimeMillis();
        // With stored time T and a jitter drawn as, say, 30 minutes, a refresh happens once now
        // reaches T plus 24.5 hours. A new Random is made on every call, so the threshold moves
        // from call to call.
        if (graySwitchTime > local || (graySwitchTime + Math.abs(new Random().nextLong()) % (60 * 60 * 1000L) + 24 * 60 * 60 * 1000L) <= local) {
            return true;
        } else {
            return false;
        }

    }

    public static Context getContext() {
        return sInstance.fetchContext();
    }

    /**
     * Returns at once. Each call starts its own thread, so repeated calls can run several threads
     * at the same time.
     */
    private void startWorkInternal(final Context context) {
        Logger.d("GlobalManager","gStartWork");
        setContext(context);
        // Cleared before the thread starts, so a stop from an earlier call does not cancel this
        // start.
        mUserStopped = false;
        new Thread() {
            @Override
            public void run() {
                boolean graySwitch;
                boolean isNeedGetSwitch = shouldRefreshGraySwitch(context);
                boolean graySwitchOld = QiyiPrefUtils.getGraySwitch(context);
                String deviceId = fetchDeviceId();
                if (isNeedGetSwitch) {
                    graySwitch = fetchGraySwitch(context, deviceId, fetchAppId());
                } else {
                    graySwitch = graySwitchOld;
                }
                Logger.log(" isNeedGetSwitch = " + isNeedGetSwitch + " graySwitchOld = " + graySwitchOld + " graySwitch = " + graySwitch);

                // The saved list is loaded first and is what runs when applyConfig never ran in
                // this process.
                mPushTypes = fetchPushTypes();
                Logger.d("GlobalManager","gStartWork mPushType = " + mPushTypes + " isInit = " + mInitialized);
                if (mInitialized) {
                    mPushTypes = PushTypeSelector.selectPushTypes(mContext, fetchAppKey(), deviceId, mDebug, QiyiPrefUtils.getClientId(getContext()), fetchUid(), fetchServerId(), fetchToken(), mRegion.getValue(), graySwitch);
                    Logger.d("GlobalManager","gStartWork new mPushType = " + mPushTypes);
                    // The selector gave nothing. mPushTypes is now empty, so fetchPushTypes
                    // rereads the saved list from preferences.
                    if (mPushTypes == null || mPushTypes.size() == 0) {
                        mPushTypes = fetchPushTypes();
                        Logger.d("GlobalManager","gStartWork get saved mPushType = " + mPushTypes);
                    }
                }
                if (mPushTypes == null || mPushTypes.size() == 0) {
                    Logger.d("GlobalManager","gStartWork error type empty");
                } else {
                    // A stopWork that arrived while types were being chosen cancels startup here
                    // and clears the list.
                    if (mUserStopped) {
                        Logger.d("GlobalManager", "userStop return");
                        mPushTypes = null;
                        return;
                    }
                    // QIYI_PUSH and TIGASE_PUSH both map to the IM push service; any other type is
                    // only logged.
                    for (PushType pushType : mPushTypes) {
                        if (pushType == PushType.QIYI_PUSH || pushType == PushType.TIGASE_PUSH) {
                            ImPushServiceManager.startWork();
                        } else if (pushType == PushType.MI_PUSH) {
                            MiPushServiceManager.startWork(context);
                        } else {
                            Logger.d("GlobalManager","gStartWork error type = " + pushType);
                        }
                    }
                }
            }
        }.start();
    }

    public static String getChannel() {
        return sInstance.fetchChannel();
    }

    /**
     * Both services are stopped whatever was started. Clearing mPushTypes makes the next
     * fetchPushTypes reload from preferences.
     */
    private void stopWorkInternal(Context context) {
        Logger.d("GlobalManager","stopWork");
        setContext(context);
        mUserStopped = true;
        mPushTypes = null;
        ImPushServiceManager.stopWork();
        MiPushServiceManager.stopWork(context);
    }

    private short fetchAppId() {
        if (mAppId <= 0) {
            // The stored value is narrowed to short, so anything above 32767 wraps around.
            mAppId = (short) QiyiPrefUtils.getAppId(mContext);
        }
        return mAppId;
    }

    private short fetchServerId() {
        if (mServerId <= 0) {
            mServerId = (short) QiyiPrefUtils.getKeplerAppId(mContext);
        }
        return mServerId;
    }

    private List<PushType> fetchPushTypes() {
        // Reloads only when the cached list is null or empty; a non-empty list is returned as is.
        if (mPushTypes == null || mPushTypes.size() == 0) {
            mPushTypes = QiyiPrefUtils.getPushType(mContext);
        }
        return mPushTypes;
    }

    private String fetchDeviceId() {
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = QiyiPrefUtils.getDeviceId(mContext);
        }
        return mDeviceId;
    }

    private String fetchAppKey() {
        if (TextUtils.isEmpty(mAppKey)) {
            mAppKey = QiyiPrefUtils.getQiyiDeviceId(mContext);
        }
        return mAppKey;
    }

    private String fetchChannel() {
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = QiyiPrefUtils.getPackageName(mContext);
        }
        return mChannel;
    }

    private String fetchToken() {
        if (TextUtils.isEmpty(mToken)) {
            mToken = QiyiPrefUtils.getAppVer(mContext);
        }
        return mToken;
    }

    private Context fetchContext() {
        return mContext;
    }

    private String fetchUid() {
        // Unlike the other helpers, this one reads through HCPrefUtils and skips the read while no
        // context is set.
        if (TextUtils.isEmpty(mUid) && mContext != null) {
            mUid = HCPrefUtils.getUid(mContext);
        }
        return mUid;
    }
}

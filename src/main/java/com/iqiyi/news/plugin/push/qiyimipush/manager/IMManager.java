/*
 * Wires the plug-in into the IM SDK. init registers the message, command and error callbacks on
 * IMService's binder and then starts HCSDK with a fixed production config. login, relogin and
 * logout go through HCLogin's singleton with one shared result callback. Incoming messages are
 * logged and their store ids recorded, and queries about outgoing messages always answer that
 * nothing is pending.
 */
package com.iqiyi.news.plugin.push.qiyimipush.manager;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.iqiyi.hcim.BuildConfig;
import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.http.ApiConst;
import com.iqiyi.hcim.service.IMBinder;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.utils.PrefHelper;
import com.iqiyi.hcim.utils.encode.EncoderUtils;
import com.iqiyi.news.plugin.push.qiyimipush.HistoryMessageLoader;

import java.util.ArrayList;
import java.util.List;

import log.Log;

/**
 * The plug-in's IM session: sets up the IM SDK for the news business and logs the news app's user
 * in and out with the passport cookie. Messages the server pushes record their store id for
 * HistoryMessageLoader.
 */
public class IMManager {

    private static final String TAG = "plugin.IMManager";

    /**
     * One callback serves login, relogin and logout, so every result is only logged, with no retry
     * and no change of state here.
     */
    private static final HCLogin.Callback LOGIN_CALLBACK = new HCLogin.Callback() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "login success");
        }

        @Override
        public void onFailure(HCLogin.ResultCode code) {
            Log.e(TAG, "login failure " + code + " " + code.getMessage());
        }
    };

    private static final IMBinder.ImCallback IM_CALLBACK = new IMBinder.ImCallback() {
        @Override
        public List<BaseMessage> getSortedSendingMessages() {
            return new ArrayList<>();
        }

        @Override
        public boolean isMessageSent(String messageId) {
            return false;
        }

        @Override
        public boolean onMessageReceive(BaseMessage message) {
            Log.d(TAG, "message received ", message);
            // The store id is recorded for every message, whatever its type, before true is
            // returned.
            HistoryMessageLoader.recordStoreId(message);
            return true;
        }

        @Override
        public void onMessageSent(BaseMessage message) {
            Log.d(TAG, "message sent ", message);
        }

        @Override
        public void onUserConflict() {
            // A conflict is only logged; the session is not ended here.
            Log.e(TAG, "user logged in on another device");
        }
    };

    private static final IMBinder.ImNewFeatureCallback FEATURE_CALLBACK = new IMBinder.ImNewFeatureCallback() {
        @Override
        public boolean onCommandReceive(BaseCommand command) {
            Log.d(TAG, "command received ", command);
            return true;
        }

        @Override
        public boolean onNoticeReceive(BaseNotice notice) {
            Log.d(TAG, "notice received ", notice);
            return true;
        }

        @Override
        public void onErrorReceive(BaseError error) {
            Log.e(TAG, "error received " + error);
        }
    };

    public static void init(Context context) {
        IMBinder binder = IMService.getImBinder();
        // The callbacks are in place before HCSDK.init runs, so the binder already has them once
        // the SDK starts.
        binder.setImCallback(IM_CALLBACK);
        binder.setImNewFeatureCallback(FEATURE_CALLBACK);
        HCSDK.init(context.getApplicationContext(), buildConfig(context));
    }

    /**
     * The cookie is kept where the IM SDK reads it back for a relogin; appId names the calling app
     * and is only logged.
     */
    public static void login(Context context, int uid, String authcookie, String appId) {
        Log.d(TAG, "login uid=" + uid + " appId=" + appId);
        // Written with commit before the login starts, so the stored cookie is in place when the
        // login runs.
        PrefHelper.putString(context.getApplicationContext(), "authcookie", authcookie);
        // The numeric uid becomes the account text, so uid 1001 logs in as "1001".
        ImLoginInfo info = new ImLoginInfo(String.valueOf(uid), authcookie, ImLoginInfo.LoginType.manual);
        HCLogin.getInstance().login(info, new ImDevice(), LOGIN_CALLBACK);
    }

    public static void relogin(Context context) {
        // relogin and logout do not use context; both act on HCLogin's singleton.
        HCLogin.getInstance().relogin(LOGIN_CALLBACK);
    }

    public static void logout(Context context) {
        HCLogin.getInstance().logout(LOGIN_CALLBACK);
    }

    private static HCConfig buildConfig(Context context) {
        // The host and the service name are both the production IM host, reached on port 5333. The
        // resource "android" and the uniqueId from deviceId identify this client, and keep-alive
        // is always on.
        return new HCConfig()
                .setBusiness(HCConfig.BIZ_TOUTIAO)
                .setAuthType(Connector.SaslType.PASSPORT)
                .setHost(ApiConst.HOST_IM_PROD)
                .setPort(5333)
                .setServiceName(ApiConst.HOST_IM_PROD)
                .setResource("android")
                .setClientVersion(BuildConfig.SDK_VERSION)
                .setUniqueId(deviceId(context))
                .setAlwaysKeepAlive(true);
    }

    /**
     * ANDROID_ID, or a digest of the build when the device has none.
     */
    static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing or empty ANDROID_ID falls back to the 32-hex-digit MD5 of Build.FINGERPRINT,
        // which every device of the same build shares; PushManager uses this same id.
        return TextUtils.isEmpty(id) ? EncoderUtils.encodeMD5(Build.FINGERPRINT) : id;
    }
}

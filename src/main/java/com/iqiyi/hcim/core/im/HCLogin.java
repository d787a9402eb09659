/*
 * Logs the client into the IM server and keeps the session alive by reconnecting. login, relogin
 * and logout queue work on one shared single-thread executor. That work validates and fills in the
 * login info and device, authenticates through Connector, records a pingback, and posts the mapped
 * outcome to a Callback on the main thread. asyncRestart submits a reconnect loop to the same
 * executor, so login, relogin and logout tasks queued meanwhile wait until the loop ends or
 * resetRepeatCount cancels it. autoLoginRepeatCount sets the growing delay between reconnect
 * rounds, and a manual or successful login resets it.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.connector.Connector.LoginResult;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.http.DomainHelper;
import com.iqiyi.hcim.manager.IMPingBackManager;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.LoginException;
import com.iqiyi.hcim.utils.PrefHelper;
import com.iqiyi.hcim.utils.StandardTimeUtils;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public enum HCLogin {

    INSTANCE;

    /**
     * Callback methods are only ever invoked from runnables posted through this handler, so they
     * run on the main thread.
     */
    private Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * One worker thread serializes login, relogin, logout and the reconnect loop, so no two of
     * them run at once.
     */
    private ExecutorService singleThread = Executors.newSingleThreadExecutor();

    /**
     * Set by asyncRestart and cleared by the loop itself or by resetRepeatCount; volatile because
     * the loop thread reads it while other threads write it.
     */
    private volatile boolean needToLoopRestart;
    private Future restartFuture;

    /**
     * Exponent for the reconnect delay: -1 means the next reloginTime call uses exponent 0, and it
     * stops growing at 5.
     */
    private int autoLoginRepeatCount = -1; /* 反复重连的次数 */
    private static final int INIT_INTERVAL_POW = -1;

    /* 重新连接时间的随机数 */
    private Random mRandom = new Random();

    /**
     * The account is checked before the token, so info missing both reports the account;
     * loginOnThread turns the thrown LoginException into AUTH_FAILED.
     */
    private void checkLoginParams(ImLoginInfo info) {
        if (TextUtils.isEmpty(info.getAccount())) {
            throw new LoginException("auth account is null or empty.");
        } else if (TextUtils.isEmpty(info.getToken())) {
            throw new LoginException("auth token is null or empty.");
        }
    }

    public static HCLogin getInstance() {
        return INSTANCE;
    }

    public static void init(String resource) {
        HCPrefUtils.setResource(HCSDK.INSTANCE.getSDKContext(), resource);
    }

    /**
     * Falls back to a token stored under the "authcookie" key: a non-empty one is copied into the
     * auth-token preference that reloginInfo reads, and true is returned.
     */
    private boolean isCompatibleToken(Context context) {
        String token = PrefHelper.getString(context, "authcookie", "");
        if (!TextUtils.isEmpty(token)) {
            HCPrefUtils.setAuthToken(context, token);
            return true;
        }
        return false;
    }

    /**
     * These four results count as success for the pingback and for resetting the repeat count;
     * REPEAT_LOGIN is later rewritten to OK.
     */
    private boolean isLoginSuccessful(LoginResult result) {
        return LoginResult.OK.equals(result)
                || LoginResult.ALREADY_CONNECTED.equals(result)
                || LoginResult.NOT_LAST_DEVICE.equals(result)
                || LoginResult.REPEAT_LOGIN.equals(result);
    }

    /**
     * restart uses this to keep looping: either timeout kind asks for another round.
     */
    private boolean isLoginTimeout(LoginResult result) {
        return LoginResult.SOCKET_TIMEOUT.equals(result)
                || LoginResult.SESSION_TIMEOUT.equals(result);
    }

    /**
     * 手动登录
     * 1、结果码为C00001且域名更新成功时，重新登录一次
     */
    private LoginResult loginBackup(LoginResult result, ImLoginInfo info, ImDevice device) {
        // Auto logins never retry here; a manual one retries once, and the retry's result replaces
        // the first even if it also fails.
        ImLoginInfo.LoginType type = info.getLoginType();
        if (ImLoginInfo.LoginType.manual.equals(type)
                && Connector.ConnectResult.ERROR_CONNECT.equals(result.getCode())) {
            boolean alreadyToBackup = DomainHelper.update();
            if (alreadyToBackup) {
                result = loginImServer(info, device);
            }
        }
        return result;
    }

    private LoginResult loginImServer(ImLoginInfo info, ImDevice device) {
        // Elapsed realtime keeps the cost reported in the pingback independent of wall-clock
        // changes.
        long startTime = SystemClock.elapsedRealtime();

        LoginResult result = negoAndAuth(info, device);

        // 登录的pingback
        long costTime = SystemClock.elapsedRealtime() - startTime;
        boolean isSuccess = isLoginSuccessful(result);
        String postscript = getAuthPostscript(result.getMessage(), result.getMid());
        IMPingBackManager.getInstance().addLoginPingBack(isSuccess, costTime, result.getCode(), postscript);

        // 登录QIM日志
        QuillHelper.write("Login result: " + result);
        // On success the reconnect delay starts over from its shortest value.
        if (isSuccess) {
            resetRepeatCount();
        }

        // 重复登录视为成功，socket超时视为会话超时
        switch (result) {
            case REPEAT_LOGIN:
                result = LoginResult.OK;
                break;
            case SOCKET_TIMEOUT:
                result = LoginResult.SESSION_TIMEOUT.setCode(result.getCode())
                        .setMessage(result.getMessage());
                break;
            default:
                break;
        }
        return result;
    }

    private LoginResult loginOnThread(ImLoginInfo info, ImDevice device) {
        LoginResult result;
        try {
            // The parameters are checked before optLoginInfo and optDevice write config values
            // into the caller's objects, so invalid input is rejected before anything is changed.
            checkLoginParams(info);
            optLoginInfo(info);
            optDevice(device);

            L.d("HCLogin loginOnThread, acc: " + info.getAccount()
                    + " cv: " + info.getClientVersion());

            result = loginImServer(info, device);

            result = loginBackup(result, info, device);
        } catch (LoginException e) {
            // A LoginException from the parameter check becomes AUTH_FAILED carrying the exception
            // message.
            L.e("HCLogin loginOnThread", e);
            result = LoginResult.AUTH_FAILED
                    .setMessage(e.getMessage());
        } catch (Exception e) {
            // Any other exception becomes OTHER_ERROR whose code is the exception's simple class
            // name, e.g. a NullPointerException gives code "NullPointerException".
            L.e("HCLogin loginOnThread", e);
            String code = e.getClass().getSimpleName();
            result = LoginResult.OTHER_ERROR
                    .setCode(code)
                    .setMessage(e.getMessage());
        }
        return result;
    }

    /* 协商和授权 */
    private LoginResult negoAndAuth(ImLoginInfo info, ImDevice device) {
        LoginResult result;
        // negoAndAuth passes WANT_AUTH, for which negotiate returns true without contacting the
        // server, so authenticate is called directly.
        if (!negotiate(WANT_AUTH)) {
            result = LoginResult.OTHER_ERROR;
        } else {
            L.d("HCLogin negoAndAuth, prepare authenticate.");
            result = Connector.INSTANCE.authenticate(info, device);
        }
        return result;
    }

    private static final int WANT_AUTH = 0;
    private static final int WANT_NEGO = 1;
    private static final int WANT_TLS = 2;

    /**
     * Any want value other than the three constants returns false.
     */
    private boolean negotiate(int want) {
        boolean result = false;
        switch (want) {
            case WANT_AUTH:
                result = true;
                break;
            case WANT_NEGO:
                L.d("HCLogin negoAndAuth, prepare negotiate");
                result = Connector.INSTANCE.negotiate();
                L.d("HCLogin negoAndAuth, negotiate result: " + result);
                break;
            case WANT_TLS:
                L.d("HCLogin negoAndAuth, prepare tls");
                result = Connector.INSTANCE.testTls();
                break;
        }
        return result;
    }

    /**
     * 登录设备
     */
    private ImDevice optDevice(ImDevice device) {
        // Overwrites the caller's device id, platform, model and OS with config and build values,
        // leaving other fields such as the device name as the caller set them.
        HCConfig config = HCSDK.INSTANCE.getConfig();
        device.setDeviceId(config.getUniqueId());
        device.setPlatform(config.getResource());
        device.setDeviceModel(Build.MODEL);
        device.setOs("android");
        return device;
    }

    /**
     * 登录信息
     * 1、包括客户端版本、qypid、时间戳、IP等信息
     */
    private ImLoginInfo optLoginInfo(ImLoginInfo info) {
        Context context = HCSDK.INSTANCE.getSDKContext();
        HCConfig config = HCSDK.INSTANCE.getConfig();
        info.setClientVersion(config.getClientVersion());

        // Extra is built only when the caller left it empty and a qypid is configured; otherwise
        // the caller's extra is sent unchanged. The ip key needs a non-null context, and a
        // JSONException leaves extra unset.
        if (TextUtils.isEmpty(info.getExtra())
                && !TextUtils.isEmpty(config.getQypid())) {
            try {
                JSONObject extraObj = new JSONObject();
                extraObj.put("qypid", config.getQypid());
                extraObj.put("ts", StandardTimeUtils.getStandardTime());
                if (context != null) {
                    extraObj.put("ip", HCTools.getIpAddress(context));
                }
                info.setExtra(extraObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    private void processLoginResult(LoginResult result, Callback callback) {
        // relogin(null) from HCPing reaches this point, so a null callback simply ends here. The
        // switch handles five results; any other result calls neither method.
        if (callback == null) {
            return;
        }
        switch (result) {
            case OK:
            case ALREADY_CONNECTED:
                L.d("HCLogin processLoginResult, success");
                callback.onSuccess();
                break;
            case SESSION_TIMEOUT:
                L.d("HCLogin processLoginResult, timeout");
                callback.onFailure(ResultCode.TIMEOUT
                        .setMessage(result.getMessage()));
                break;
            case AUTH_FAILED:
                // Code and text are joined, e.g. code "E1" with message "denied" gives "E1 -
                // denied".
                String authMessage = result.getCode() + " - " + result.getMessage();
                L.d("HCLogin processLoginResult, auth failed: " + authMessage);
                callback.onFailure(ResultCode.AUTH_FAILED.setMessage(authMessage));
                break;
            case STATE_ERROR:
                L.d("HCLogin processLoginResult, state error.");
                callback.onFailure(ResultCode.STATE_ERROR);
                break;
            case OTHER_ERROR:
                String otherMessage = result.getCode() + " - " + result.getMessage();
                L.d("HCLogin processLoginResult, other error: " + otherMessage);
                callback.onFailure(ResultCode.OTHER_ERROR.setMessage(otherMessage));
                break;
        }
    }

    /* 自动登录的设备信息 */
    private ImDevice reloginDevice() {
        // Unlike optDevice, this builds a new device and also fills in the device name saved in
        // preferences.
        HCConfig config = HCSDK.INSTANCE.getConfig();
        String deviceName = HCPrefUtils.getDeviceName(HCSDK.INSTANCE.getSDKContext());

        ImDevice device = new ImDevice();
        device.setDeviceId(config.getUniqueId());
        device.setPlatform(config.getResource());
        device.setDeviceName(deviceName);
        device.setDeviceModel(Build.MODEL);
        device.setOs("android");
        return device;
    }

    /* 自动登录的登录信息 */
    private ImLoginInfo reloginInfo() {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        Context context = HCSDK.INSTANCE.getSDKContext();
        // uid, token and extra come from preferences; reloginOnThread passes this info to
        // loginImServer directly, so neither the parameter check nor the domain retry applies.
        String uid = HCPrefUtils.getUid(context);
        String authToken = HCPrefUtils.getAuthToken(context);
        String extra = HCPrefUtils.getQimExtra(context);

        ImLoginInfo info = new ImLoginInfo(uid, authToken, ImLoginInfo.LoginType.auto);
        info.setExtra(extra);
        info.setClientVersion(config.getClientVersion());

        L.d("HCLogin reloginOnThread QIM, userId: " + info.getAccount()
                + " state: " + ConnState.getStateContent(ConnState.INSTANCE.getState())
                + " extra: " + info.getExtra());
        return info;
    }

    /* 自动登录以及状态检测 */
    private LoginResult reloginOnThread() {
        LoginResult result;

        // Checks run in order: INIT state gives STATE_ERROR, an empty stored token with no
        // authcookie fallback gives AUTH_FAILED, and only then is a login attempted.
        if (ConnState.INSTANCE.isInitState()) {
            result = LoginResult.STATE_ERROR.setMessage("Current state is INIT.");
        } else {
            Context context = HCSDK.INSTANCE.getSDKContext();
            String token = HCPrefUtils.getAuthToken(context);
            if (TextUtils.isEmpty(token) && !isCompatibleToken(context)) {
                L.e("HCLogin reloginOnThread, error: " + "auth token is null or empty.");
                result = LoginResult.AUTH_FAILED
                        .setMessage("auth token is null or empty.");
            } else {
                if (ConnState.INSTANCE.isOtherState()) {
                    L.e("HCLogin reloginOnThread, other state: "
                            + ConnState.getStateContent(ConnState.INSTANCE.getState()));
                    ConnState.INSTANCE.setConnState(6002);
                }
                result = loginImServer(reloginInfo(), reloginDevice());
            }
        }
        return result;
    }

    /**
     * 用于控制自动在连接中断或断开时进行重连的时间间隔
     *
     * @return 毫秒
     */
    private double reloginTime() {
        double time;
        // Only the "paopao" business uses a growing delay; any other business waits a fixed 3000
        // ms.
        String business = HCSDK.INSTANCE.getConfig().getBusiness();
        if ("paopao".equals(business)) {
            // 重连次数最多累加到5，间隔按指数增长并加上随机数。
            if (autoLoginRepeatCount < 5) {
                autoLoginRepeatCount++;
            }

            // Worked values: at count 0 the base is 2.75^0 = 1 s plus 0 to 0.5 s of jitter; at the
            // cap of 5 it is about 157.3 s plus up to about 78.6 s, roughly 236 s at most.
            double POW_BASE = 2.75;
            double expDiv2 = Math.pow(POW_BASE, autoLoginRepeatCount);
            // The modulo folds the random number into [0, expDiv2 / 2), so the jitter never
            // exceeds half the base delay.
            double randomNum = Math.abs(mRandom.nextInt() + mRandom.nextDouble()) % (expDiv2 / 2.0);
            double loopTime = expDiv2 + randomNum;

            L.d(String.format("HCLogin reloginTime, delay: %s = %s + %s",
                    loopTime, expDiv2, randomNum));
            time = loopTime * 1000;
        } else {
            time = 3 * 1000;
        }

        return time;
    }

    /* 重连和重重连 */
    private boolean restart(double interval) {
        // Returns true only when another round should follow: a failed socket connect in INIT
        // state, or a relogin that ended in a timeout.
        boolean needRestart = false;
        L.d("HCLogin restart.");
        try {
            // With no connector domain it returns false at once, skipping the sleep below and
            // ending the loop.
            if (TextUtils.isEmpty(DomainHelper.connector())) {
                return needRestart;
            }
            // In INIT state any open connection is dropped and the socket is connected again; a
            // failed connect asks for another round.
            if (ConnState.INSTANCE.isInitState()) {
                if (Connector.INSTANCE.isQimConnected()) {
                    Connector.INSTANCE.disconnect();
                }
                needRestart = !Connector.INSTANCE.connectSocket().isSuccess();
            }
            // Checked after the INIT branch, so both branches can run in one round if the state
            // changes between them.
            if (ConnState.INSTANCE.isInvalidState()) {
                Connector.INSTANCE.disconnect();
                needRestart = isLoginTimeout(reloginOnThread());
            }
        } catch (Exception e) {
            // After an exception needRestart keeps the value set before it was thrown.
            L.e("HCLogin restart", e);
        }
        /* 延迟重连 */
        L.d("HCLogin restart, delay: " + (long) interval + " needRestart: " + needRestart);
        // The sleep follows the attempt, so rounds are spaced interval milliseconds apart.
        HCTools.sleep((long) interval, TimeUnit.MILLISECONDS);
        return needRestart;
    }

    /* 异步重连 */
    public synchronized void asyncRestart() {
        // synchronized together with the flag allows only one loop to be submitted at a time; a
        // call while a loop is pending or running does nothing.
        if (needToLoopRestart) {
            return;
        }
        needToLoopRestart = true;
        try {
            restartFuture = singleThread.submit(new Runnable() {
                @Override
                public void run() {
                    L.d("HCLogin asyncRestart, loop start.");
                    while (needToLoopRestart) {
                        // Each round computes the next delay first, which also advances the repeat
                        // count, then attempts the restart.
                        needToLoopRestart = restart(reloginTime());
                        Context context = HCSDK.INSTANCE.getSDKContext();
                        // The loop also ends when the app leaves the foreground or loses network,
                        // even if restart asked for another round.
                        if (!HCTools.isRunningForeground(context)
                                || !HCTools.isNetworkConnected(context)) {
                            needToLoopRestart = false;
                        }
                    }
                    L.d("HCLogin asyncRestart, loop stop.");
                }
            });
        } catch (Throwable e) {
            L.e("HCLogin asyncRestart", e);
        }
    }

    public String getAuthPostscript(String info, String mid) {
        // Builds the pingback postscript from the info and mid keys; org.json drops a key whose
        // value is null, so a null message leaves out the info key.
        JSONObject object = new JSONObject();
        try {
            object.put("info", info);
            object.put("mid", mid);
        } catch (JSONException e) {
            L.e("HCTools getAuthPostscript", e);
        }
        return object.toString();
    }

    /**
     * IM登录，在单线程中完成协商、鉴权等操作，结果回调到主线程。
     *
     * @param info     登陆需要的信息
     * @param device   登陆针对的设备信息
     * @param callback 登陆结果回调
     */
    public void login(final ImLoginInfo info, final ImDevice device, final Callback callback) {
        // A manual login resets the reconnect delay and cancels any submitted reconnect loop
        // before its own task is queued.
        if (ImLoginInfo.LoginType.manual.equals(info.getLoginType())) {
            resetRepeatCount();
        }
        singleThread.execute(new Runnable() {
            @Override
            public void run() {
                final LoginResult result = loginOnThread(info, device);
                uiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processLoginResult(result, callback);
                    }
                });
            }
        });
    }

    /**
     * 退出登录。<br/>
     * 清除本地SP中的用户uid和authToken
     *
     * @param callback 退出结果回调
     */
    public void logout(final Callback callback) {
        singleThread.execute(new Runnable() {
            @Override
            public void run() {
                // The server logout is sent only outside INIT state; uid and token are cleared
                // either way and the callback always gets onSuccess.
                if (!ConnState.getInstance().isInitState()) {
                    Connector.INSTANCE.logout();
                }
                Context context = HCSDK.INSTANCE.getSDKContext();
                HCPrefUtils.setUid(context, "");
                HCPrefUtils.setAuthToken(context, "");

                uiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        L.d("HCLogin logout");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * 使用本地保存的账号信息重新授权登录。
     *
     * @param callback 授权结果回调
     */
    public void relogin(final Callback callback) {
        singleThread.execute(new Runnable() {
            @Override
            public void run() {
                // Relies on stored credentials, so after logout has cleared them it ends in
                // AUTH_FAILED unless an authcookie token remains.
                final LoginResult result = reloginOnThread();
                uiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processLoginResult(result, callback);
                    }
                });
            }
        });
    }

    /* 重置登录状态 */
    public void resetRepeatCount() {
        // Resets only after a loop has been submitted at least once. cancel(true) interrupts the
        // loop thread, including its sleep. A loop cancelled before it ran never clears the flag,
        // so it is cleared here, and the next asyncRestart can start a loop again.
        if (restartFuture != null) {
            autoLoginRepeatCount = INIT_INTERVAL_POW;
            restartFuture.cancel(true);
            needToLoopRestart = false;
        }
    }

    public interface Callback {
        void onSuccess();

        void onFailure(ResultCode code);
    }

    /**
     * 登录结果码
     */
    public enum ResultCode {
        OK(200),
        TIMEOUT(201),
        AUTH_FAILED(202),
        STATE_ERROR(203),
        OTHER_ERROR(204);

        /**
         * setMessage writes to the shared constant and returns it, so a ResultCode carries the
         * message of its latest use.
         */
        String message;
        /**
         * -1 remains only for the no-argument constructor; every constant here passes a value from
         * 200 to 204.
         */
        int codeValue = -1;

        @Deprecated
        ResultCode(int intValue) {
            codeValue = intValue;
        }

        ResultCode() {
        }

        public String getMessage() {
            return message;
        }

        public ResultCode setMessage(String msg) {
            message = msg;
            return this;
        }

        public int value() {
            return codeValue;
        }
    }
}

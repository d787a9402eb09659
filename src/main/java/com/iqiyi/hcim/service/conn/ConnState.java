/*
 * Tracks the IM login state as one of four int codes, stored through HCPrefUtils rather than held
 * in memory, and moves between them as ConnStateInterface callbacks report login, ping, socket and
 * network events. initConnState must supply a Context first: until then every read returns INIT
 * and setConnState drops writes. The login paths also store or erase the uid and auth token. Most
 * callbacks send a broadcast, and login success, incorrect login and logout are also forwarded to
 * the single registered ConnStateListener. Network, ping and socket failures only demote VALID to
 * INVALID, and a socket error also asks HCLogin to restart.
 */
package com.iqiyi.hcim.service.conn;

import android.content.Context;
import android.os.SystemClock;

import com.iqiyi.hcim.constants.Actions;
import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCReceiver;
import com.iqiyi.hcim.core.im.HCSender;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.entity.UserEntity;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.manager.IMPingBackManager;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.utils.BroadcastUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.NumUtils;

public enum ConnState implements ConnStateInterface {

    INSTANCE;

    /** Also what HCPrefUtils.getConnState returns when nothing is stored. */
    public static final int INIT = 6000;
    public static final int VALID = 6001;
    public static final int INVALID = 6002;
    public static final int READY = 6003;

    /**
     * Set by the first initConnState call with a non-null value and never replaced afterwards;
     * every state read and write goes through it.
     */
    private Context context;

    /**
     * Only one listener is kept, and a later setConnStateListener call replaces it; while it is
     * null the three forwarded callbacks are skipped.
     */
    private ConnStateListener listener;

    public static ConnState getInstance() {
        return INSTANCE;
    }

    /**
     * Turns a code into its name for logs, e.g. 6003 gives "READY"; any other value comes back as
     * its digits, e.g. 42 gives "42".
     */
    public static String getStateContent(int state) {
        String content;
        switch (state) {
            case INIT:
                content = "INIT";
                break;
            case VALID:
                content = "VALID";
                break;
            case INVALID:
                content = "INVALID";
                break;
            case READY:
                content = "READY";
                break;
            default:
                content = state + "";
                break;
        }
        return content;
    }

    /**
     * Once a context is stored, later calls are ignored, so the first non-null context wins; a
     * null argument leaves it unset for a later call.
     */
    public static void initConnState(Context context) {
        if (getInstance().context == null) {
            getInstance().context = context;
        }
    }

    public int getConnState() {
        return context == null ? INIT : HCPrefUtils.getConnState(context);
    }

    @Override
    public int getState() {
        return getConnState();
    }

    public boolean isInitState() {
        return getConnState() == INIT;
    }

    public boolean isInvalidState() {
        return getConnState() == INVALID;
    }

    /**
     * True for READY and for any stored value outside the four codes, because only INIT, VALID and
     * INVALID are excluded.
     */
    public boolean isOtherState() {
        int connState = getConnState();
        return connState != INIT && connState != VALID && connState != INVALID;
    }

    public boolean isValidState() {
        return getConnState() == VALID;
    }

    @Override
    public void onAlreadyLoggedIn() {
        QuillHelper.write("ConnState onAlreadyLoggedIn");
        setConnState(VALID);
        BroadcastUtils.sendTo(context, Actions.USER_LOGIN);
    }

    @Override
    public void onLoginIncorrect() {
        QuillHelper.write("ConnState onLoginIncorrect");

        // Falls back to INIT rather than INVALID and empties the stored uid and token.
        setConnState(INIT);
        HCPrefUtils.setUid(context, "");
        HCPrefUtils.setAuthToken(context, "");

        BroadcastUtils.sendTo(context, Actions.USER_LOGIN_INCORRECT);

        if (listener != null) {
            listener.onLoginIncorrect();
        }
    }

    @Override
    public void onLoginSuccess(ImLoginInfo loginInfo, ImDevice device) {
        QuillHelper.write("ConnState onLoginSuccess");

        String uid = loginInfo.getAccount();

        UserEntity.uid = uid;
        UserEntity.userID = NumUtils.parseLong(uid);

        HCPrefUtils.setUid(context, uid);
        HCPrefUtils.setAuthToken(context, loginInfo.getToken());
        HCPrefUtils.setQimExtra(context, loginInfo.getExtra());

        HCPrefUtils.setResource(context, device.getPlatform());
        HCPrefUtils.setDeviceName(context, device.getDeviceName());

        // Uses the elapsed-realtime clock, which counts from boot and does not change when the
        // wall clock is adjusted.
        HCPrefUtils.setConnectStartTime(context, SystemClock.elapsedRealtime());

        IMPingBackManager.getInstance().init(uid);
        HCReceiver.INSTANCE.initReceiver();
        HCSender.INSTANCE.initMessageQueue();
        HeartbeatState.onLoginSuccess();

        // VALID is set only after ping-back, receiver, sender and heartbeat setup have run, so
        // USER_LOGIN receivers and the listener see an initialized stack.
        setConnState(VALID);

        BroadcastUtils.sendTo(context, Actions.USER_LOGIN);

        if (listener != null) {
            listener.onLoginSuccess();
        }
    }

    @Override
    public void onLoginTimeout() {
        QuillHelper.write("ConnState onLoginTimeout");
        // INVALID and any unrecognized code are left unchanged, and the timeout broadcast goes out
        // only when a demotion happens.
        switch (getState()) {
            case INIT:
            case VALID:
            case READY:
                setConnState(INVALID);

                BroadcastUtils.sendTo(context, Actions.USER_LOGIN_TIMEOUT);

                break;
        }
    }

    @Override
    public void onLogout() {
        QuillHelper.write("ConnState onLogout");

        setConnState(INIT);

        UserEntity.uid = "";
        UserEntity.userID = 0;

        HCPrefUtils.setUid(context, "");
        HCPrefUtils.setAuthToken(context, "");

        BroadcastUtils.sendTo(context, Actions.USER_LOGOUT);

        if (listener != null) {
            listener.onLogout();
        }
    }

    @Override
    public void onNetworkDisconnected() {
        QuillHelper.write("ConnState onNetworkDisconnected");
        // Only VALID is demoted; INIT, READY and INVALID stay as they are, and no broadcast is
        // sent.
        switch (getState()) {
            case VALID:
                setConnState(INVALID);
                break;
        }
    }

    @Override
    public void onPingFailure() {
        QuillHelper.write("ConnState onPingFailure");

        switch (getState()) {
            case VALID:
                setConnState(INVALID);
                break;
        }

        // The ping timeout broadcast is sent whatever the previous state was, not only when VALID
        // was demoted.
        if (context != null) {
            BroadcastUtils.sendTo(context, Actions.CONNECT_PING_TIMEOUT);
        }
    }

    @Override
    public void onPingSuccess() {
        QuillHelper.write("ConnState onPingSuccess");
        if (context != null) {
            BroadcastUtils.sendTo(context, Actions.CONNECT_PING_SUCCESS);
        }
    }

    @Override
    public void onSocketClosedOnError() {
        QuillHelper.write("ConnState onSocketClosedOnError");

        switch (getState()) {
            case VALID:
                setConnState(INVALID);
                break;
        }

        // The restart is requested in every state, including INIT and INVALID.
        HCLogin.INSTANCE.asyncRestart();
    }

    public void setConnState(int state) {
        // Without a context the write is dropped silently, so calls made before initConnState
        // leave nothing behind.
        if (context != null) {
            HCPrefUtils.setConnState(context, state);
        }
    }

    public void setConnStateListener(ConnStateListener listener) {
        this.listener = listener;
    }

    public interface ConnStateListener {

        void onLoginIncorrect();

        void onLoginSuccess();

        void onLogout();

    }

}

/*
 * Declares the inputs of the connection state machine: login outcomes, ping results, logout, and
 * network and socket failures. It also gives a read of the current state as an int.
 */
package com.iqiyi.hcim.service.conn;

import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;

/**
 * The events that move the connection state.
 */
public interface ConnStateInterface {

    int getState();

    void onAlreadyLoggedIn();

    void onLoginIncorrect();

    void onLoginSuccess(ImLoginInfo loginInfo, ImDevice device);

    void onLoginTimeout();

    void onLogout();

    void onNetworkDisconnected();

    void onPingFailure();

    void onPingSuccess();

    void onSocketClosedOnError();
}

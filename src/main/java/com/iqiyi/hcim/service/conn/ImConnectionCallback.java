/*
 * The app implements these callbacks to follow its session, and each error is reported with a Code
 * that is either AUTH_FAILED or OTHER.
 */
package com.iqiyi.hcim.service.conn;

/**
 * The app's view of the IM session: started by a login, stopped by a logout, or ended by an error.
 */
public interface ImConnectionCallback {

    void onSessionStart();

    void onSessionStop();

    void onSessionError(Code code);

    enum Code {
        AUTH_FAILED,
        OTHER;

        /**
         * Takes the error's message, as Connector.LoginResult does; nothing reads it, so it is not
         * kept.
         */
        public Code setMessage(String message) {
            return this;
        }
    }
}

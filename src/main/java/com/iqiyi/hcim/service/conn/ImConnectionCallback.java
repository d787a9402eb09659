package com.iqiyi.hcim.service.conn;

/**
 * The app's view of the IM session: started by a login, stopped by a logout, or ended by an error.
 */
public interface ImConnectionCallback {

    void onSessionStart();

    void onSessionStop();

    void onSessionError(Code code);

    /**
     * Like Connector.LoginResult, a constant carries the message of the last error set on it.
     */
    enum Code {
        AUTH_FAILED,
        OTHER;

        private String message;

        public String getMessage() {
            return message;
        }

        public Code setMessage(String message) {
            this.message = message;
            return this;
        }
    }
}

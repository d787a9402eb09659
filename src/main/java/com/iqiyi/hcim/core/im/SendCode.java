/*
 * Lists the results of an HTTP send, each with a fixed numeric code. Each also has mutable detail
 * fields, which setters fill in and return for chaining. Each constant is one shared instance, so
 * a value set by one send stays until the next send overwrites it.
 */
package com.iqiyi.hcim.core.im;

/**
 * Outcome of sending a message over HTTP. Like Connector.LoginResult, the constants carry the
 * message, detail code and elapsed time of the last send that returned them.
 */
public enum SendCode {
    HTTP_SUCCESSFUL(0),
    BAD_PARAMS(1),
    BAD_RESPONSE_CODE(2),
    OTHER_EXCEPTION(3),
    INVALID_STATE(4),
    PERSISTENT_TIMEOUT(5),
    UNKNOWN(6);

    /**
     * Fixed per constant, from 0 for HTTP_SUCCESSFUL up to 6 for UNKNOWN.
     */
    private final int code;
    /**
     * Starts at -1 and then holds whatever the last setter stored.
     */
    private int detailCode = -1;
    private String message;
    private long elapsed;

    SendCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The server's own code, -1 when there is none. */
    public int getDetailCode() {
        return detailCode;
    }

    public SendCode setDetailCode(int detailCode) {
        this.detailCode = detailCode;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public SendCode setMessage(String message) {
        this.message = message;
        return this;
    }

    public long getElapsed() {
        return elapsed;
    }

    public SendCode setElapsed(long elapsed) {
        this.elapsed = elapsed;
        return this;
    }

    /**
     * Identity checks, which work because enum constants are single instances.
     */
    public boolean isHttpSuccessful() {
        return this == HTTP_SUCCESSFUL;
    }

    public boolean isBadParams() {
        return this == BAD_PARAMS;
    }

    public boolean isOtherException() {
        return this == OTHER_EXCEPTION;
    }

    public boolean isBadResponseCode() {
        return this == BAD_RESPONSE_CODE;
    }

    @Override
    public String toString() {
        // BAD_PARAMS with detail 5 and message "x" prints "[BAD_PARAMS](5) x"; with detail -1 and
        // no message it prints just "[BAD_PARAMS]".
        return "[" + name() + "]" + (detailCode == -1 ? "" : "(" + detailCode + ")")
                + (message == null ? "" : " " + message);
    }
}

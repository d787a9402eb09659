/*
 * Describes a failure. The ErrorType and the optional message are fixed at construction. Code and
 * condition hold a server error's details and default to 0 and null.
 */
package com.iqiyi.nexus.packet;

/**
 * Why a connection failed, or an error a server stanza carries (code and condition).
 */
public class ConnectionError {

    public enum ErrorType {
        UNKNOWN_HOST,
        CONNECT_FAILED,
        IO_ERROR
    }

    public enum Condition {
        NOTINMUC
    }

    private final ErrorType type;
    private final String message;
    private int code;
    private Condition condition;

    public ConnectionError(ErrorType type) {
        this(type, null);
    }

    public ConnectionError(ErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public Condition getCondition() {
        return condition;
    }

    @Override
    public String toString() {
        // Gives the type name alone, e.g. CONNECT_FAILED, or the type and message, e.g.
        // CONNECT_FAILED: timeout, when a message is present.
        return type + (message == null ? "" : ": " + message);
    }
}

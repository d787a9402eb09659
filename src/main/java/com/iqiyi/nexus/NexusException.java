package com.iqiyi.nexus;

import com.iqiyi.nexus.packet.ConnectionError;

/**
 * A connection failure; the cause, when there is one, is the wrapped throwable.
 */
public class NexusException extends Exception {

    private ConnectionError connectionError;

    public NexusException(String message) {
        super(message);
    }

    public NexusException(Throwable wrappedThrowable) {
        super(wrappedThrowable);
    }

    public NexusException(String message, ConnectionError connectionError, Throwable wrappedThrowable) {
        super(message, wrappedThrowable);
        this.connectionError = connectionError;
    }

    public Throwable getWrappedThrowable() {
        return getCause();
    }

    public ConnectionError getConnectionError() {
        return connectionError;
    }
}

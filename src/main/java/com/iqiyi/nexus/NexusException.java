/*
 * Carries a message, a cause, or both, with a connection error folded into the message text.
 */
package com.iqiyi.nexus;

import com.iqiyi.nexus.packet.ConnectionError;

/**
 * A connection failure; the cause, when there is one, is the wrapped throwable.
 */
public class NexusException extends Exception {

    public NexusException(String message) {
        super(message);
    }

    public NexusException(Throwable wrappedThrowable) {
        super(wrappedThrowable);
    }

    public NexusException(String message, ConnectionError connectionError, Throwable wrappedThrowable) {
        // A null connectionError still prints, so message "x" gives "x (null)".
        super(message + " (" + connectionError + ")", wrappedThrowable);
    }

    public Throwable getWrappedThrowable() {
        // Returns null when the exception was built from a message alone.
        return getCause();
    }
}

package com.iqiyi.nexus;

/**
 * Listens for connection close events. If a connection is closed because of
 * an error the connectionClosedOnError method will be called, otherwise the
 * connectionClosed method will be called.
 */
public interface ConnectionListener {

    /**
     * Notified that the connection was closed.
     */
    public void connectionClosed();

    /**
     * Notification that the connection was closed due to an exception.
     *
     * @param e the exception.
     */
    public void connectionClosedOnError(Throwable e);

}

/*
 * Holds one host and port to connect to, both fixed at construction, plus a slot, set through
 * setConnectionException, for the exception from the latest failed attempt on that address.
 */
package com.iqiyi.nexus.config.host;

import com.iqiyi.nexus.NexusException;

/**
 * One address to try, with the failure of the last attempt on it.
 */
public class HostEntry {

    private final String host;
    private final int port;
    private NexusException connectionException;

    public HostEntry(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void setConnectionException(NexusException connectionException) {
        this.connectionException = connectionException;
    }
}

/*
 * Holds the target host and port, wrapped in a host list of one entry, plus switches for the
 * connection's features. Once a host entry is marked as used, getHost and getPort report that
 * entry instead of the configured values.
 */
package com.iqiyi.nexus;

import com.iqiyi.nexus.config.host.HostEntry;

import java.util.Collections;
import java.util.List;

import javax.net.SocketFactory;

/**
 * Where and how a Nexus connects: one host entry for the configured host and port.
 */
public class ConnectionConfiguration {

    public enum SecurityMode {
        disabled,
        enabled,
        required
    }

    private final String host;
    private final int port;
    private final List<HostEntry> hostEntries;
    private HostEntry usedHostEntry;
    private SocketFactory socketFactory;

    private boolean debuggerEnabled;
    /**
     * Security defaults to enabled, the other switches start false and the socket factory starts
     * null.
     */
    private SecurityMode securityMode = SecurityMode.enabled;
    private boolean sessionEnabled;
    private boolean compressionEnabled;
    private boolean rosterLoadEnabled;
    private boolean offlineMessagesAutoReceive;

    public ConnectionConfiguration(String host, int port, String serviceName) {
        this.host = host;
        this.port = port;
        // The list is immutable, so adding or removing entries throws
        // UnsupportedOperationException.
        this.hostEntries = Collections.singletonList(new HostEntry(host, port));
    }

    public List<HostEntry> getHostEntries() {
        return hostEntries;
    }

    public void setUsedHostEntry(HostEntry usedHostEntry) {
        this.usedHostEntry = usedHostEntry;
    }

    /** The configured host, or the one connected to. */
    public String getHost() {
        // For example, a configured "a" on 5333 with a used entry for host "b" gives "b", and
        // setUsedHostEntry(null) returns to "a".
        return usedHostEntry != null ? usedHostEntry.getHost() : host;
    }

    public int getPort() {
        // The port follows the same choice as getHost, so the host and the port always come from
        // one source.
        return usedHostEntry != null ? usedHostEntry.getPort() : port;
    }

    /** null: plain sockets. */
    public SocketFactory getSocketFactory() {
        return socketFactory;
    }

    public void setDebuggerEnabled(boolean debuggerEnabled) {
        this.debuggerEnabled = debuggerEnabled;
    }

    public void setSecurityMode(SecurityMode securityMode) {
        this.securityMode = securityMode;
    }

    public void setSessionEnabled(boolean sessionEnabled) {
        this.sessionEnabled = sessionEnabled;
    }

    public void setCompressionEnabled(boolean compressionEnabled) {
        this.compressionEnabled = compressionEnabled;
    }

    public void setRosterLoadEnabled(boolean rosterLoadEnabled) {
        this.rosterLoadEnabled = rosterLoadEnabled;
    }

    public void setOfflineMessagesAutoReceive(boolean offlineMessagesAutoReceive) {
        this.offlineMessagesAutoReceive = offlineMessagesAutoReceive;
    }
}

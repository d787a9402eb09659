/*
 * Base state for Nexus connections: the config, the raw streams that the reader and writer use,
 * the connection listeners, one frame listener and the live packet collectors. Collectors are
 * added by createPacketCollector and dropped through removePacketCollector. The creation listeners
 * and the connection counter are static, so every connection in the process shares them.
 */
package com.iqiyi.nexus;

import com.iqiyi.hcim.connector.ArcaneListener;
import com.iqiyi.nexus.filter.PacketFilter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What every connection keeps: its configuration, streams, listeners and the collectors waiting
 * for responses.
 */
public abstract class BaseConnection {

    /**
     * The first connection gets number 0, and numbers are not reused within the process.
     */
    private static final AtomicInteger CONNECTION_COUNTER = new AtomicInteger();
    private static final Collection<ConnectionCreationListener> CREATION_LISTENERS = new CopyOnWriteArraySet<>();

    protected final ConnectionConfiguration config;
    /** Numbers the reader's threads. */
    protected final int connectionNumber = CONNECTION_COUNTER.getAndIncrement();

    protected InputStream inputStream;
    protected OutputStream outputStream;

    /**
     * Copy-on-write collections let readers iterate without locks. Each iteration sees a snapshot,
     * so a listener or collector added in the meantime is skipped until the next pass.
     */
    private final Collection<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();
    private final Collection<PacketCollector> collectors = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so the reading thread sees a replacement made on another thread; passing null
     * clears it.
     */
    private volatile ArcaneListener arcaneListener;

    protected BaseConnection(ConnectionConfiguration configuration) {
        this.config = configuration;
    }

    protected static Collection<ConnectionCreationListener> getConnectionCreationListeners() {
        return CREATION_LISTENERS;
    }

    /** Adding a listener that is already there changes nothing. */
    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null) {
            connectionListeners.add(listener);
        }
    }

    protected Collection<ConnectionListener> getConnectionListeners() {
        return connectionListeners;
    }

    /** One listener receives the frames; a later one replaces it. */
    public void addArcaneListener(ArcaneListener listener) {
        this.arcaneListener = listener;
    }

    public ArcaneListener getArcaneListener() {
        return arcaneListener;
    }

    public PacketCollector createPacketCollector(PacketFilter filter) {
        PacketCollector collector = new PacketCollector(this, filter);
        collectors.add(collector);
        return collector;
    }

    protected void removePacketCollector(PacketCollector collector) {
        // Removes only the first match, and createPacketCollector adds a fresh collector each
        // time, so one call removes it.
        collectors.remove(collector);
    }

    /** Safe to iterate while collectors are added and removed. */
    protected Collection<PacketCollector> getPacketCollectors() {
        return collectors;
    }

    public int getPort() {
        return config.getPort();
    }
}

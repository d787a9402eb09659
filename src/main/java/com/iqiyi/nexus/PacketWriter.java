/*
 * startup arms the writer and, in async mode, starts a daemon thread that takes packets from an
 * unbounded queue. sendPacket either queues a packet or writes it directly, and shutdown stops
 * both paths. Every write goes to the connection's current output stream under this writer's lock.
 */
package com.iqiyi.nexus;

import com.iqiyi.hcim.utils.L;
import com.iqiyi.nexus.packet.Packet;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes packets to the connection's current output stream: on the caller's thread, or, when
 * async, from a queue drained by a writer thread. A failed write is handed to the connection's
 * error handling.
 */
class PacketWriter {

    private final Nexus connection;
    private final boolean async;
    private final BlockingQueue<Packet> queue = new LinkedBlockingQueue<>();
    private Thread writerThread;

    volatile boolean stopped;

    PacketWriter(Nexus connection, boolean async) {
        this.connection = connection;
        this.async = async;
    }

    void startup() {
        // Resetting the flag lets a writer start again after shutdown. Each start makes a new
        // thread, and an older thread leaves its loop because it is no longer writerThread.
        stopped = false;
        if (!async) {
            return;
        }
        writerThread = new Thread("Kepler Packet Writer (" + connection.connectionNumber + ")") {
            @Override
            public void run() {
                writePackets(this);
            }
        };
        writerThread.setDaemon(true);
        writerThread.start();
    }

    /**
     * Throws IllegalStateException once the writer is stopped.
     */
    void sendPacket(Packet packet) {
        if (stopped) {
            throw new IllegalStateException("Writer stopped.");
        }
        if (async) {
            // The queue has no bound, so add does not wait, and a write error shows up later on
            // the writer thread.
            queue.add(packet);
        } else {
            try {
                write(packet);
            } catch (IOException e) {
                connection.handleConnectionError(e);
                throw new IllegalStateException(e);
            }
        }
    }

    void shutdown() {
        stopped = true;
        if (writerThread != null) {
            // Interrupting wakes the thread blocked in take; packets still queued stay there and
            // are written after a later startup.
            writerThread.interrupt();
        }
    }

    private void writePackets(Thread thisThread) {
        try {
            while (!stopped && thisThread == writerThread) {
                write(queue.take());
            }
        } catch (InterruptedException e) {
            L.d("PacketWriter, stopped.");
        } catch (Throwable e) {
            // Errors raised while stopping, or after the connection has closed, are not reported
            // again.
            if (!stopped && !connection.isClosed()) {
                connection.handleConnectionError(e);
            }
        }
    }

    private void write(Packet packet) throws IOException {
        OutputStream out = connection.outputStream;
        if (out == null) {
            throw new IOException("No output stream.");
        }
        // Serialised outside the lock; the lock then keeps one packet's write and flush from
        // interleaving with a write from another thread.
        byte[] bytes = packet.toMana().toByteArray();
        synchronized (this) {
            out.write(bytes);
            out.flush();
        }
    }
}

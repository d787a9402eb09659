package com.iqiyi.nexus;

import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.nexus.filter.PacketFilter;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Collects messages that pass a specified filter into a bounded result queue,
 * which can be polled.
 * <p>
 * <p>Packet collectors must be cancelled when they are no longer needed.
 * <p>
 * <p>When the queue is full, the oldest messages are dropped to make room.
 */
public class PacketCollector {

    /**
     * The conn the collector is attached to.
     */
    private BaseConnection connection;

    /**
     * The packet filter to use.
     */
    private PacketFilter filter;

    /**
     * Are we already cancelled? Used to remove this collector from
     * the conn only once.
     */
    private boolean cancelled = false;

    /**
     * Queue to hold the results of the filter.
     */
    private ArrayBlockingQueue<ProtoPackets.QYOneMessage> resultQueue;

    /**
     * Create a new PacketCollector.
     *
     * @param connection the conn the collector is going to poll.
     * @param filter     the packet filter to use.
     */
    protected PacketCollector(BaseConnection connection, PacketFilter filter) {
        // The capacity comes from Timeouts.getQueueSize(). ArrayBlockingQueue rejects a capacity
        // below 1 with IllegalArgumentException.
        this(connection, filter, Timeouts.getQueueSize());
    }

    /**
     * Creates a new PacketCollector.
     *
     * @param connection the conn the collector is going to poll.
     * @param filter     the packet filter to use.
     * @param maxSize    the maxumim number of packets that will be stored in the collector.
     */
    protected PacketCollector(BaseConnection connection, PacketFilter filter, int maxSize) {
        this.connection = connection;
        this.filter = filter;
        resultQueue = new ArrayBlockingQueue<ProtoPackets.QYOneMessage>(maxSize);
    }

    /**
     * Wait for the next packet in the collector that matches the packet filter
     * used to create this collector.
     *
     * @param timeoutMs the amount of time to wait for the next packet, in the given unit.
     * @return the next packet in the collector, or null if the timeout elapsed.
     */
    public ProtoPackets.QYOneMessage nextResult(long timeoutMs, TimeUnit unit) {
        // Returns null when the timeout elapses. An interrupt surfaces as an unchecked
        // RuntimeException.
        try {
            return resultQueue.poll(timeoutMs, unit);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Cancels the PacketCollector and removes it from the conn.
     */
    public void cancel() {
        // Removes the collector from the connection once; repeated calls do nothing.
        if (!cancelled) {
            cancelled = true;
            connection.removePacketCollector(this);
        }
    }

    /**
     * Adds a packet to the collector. If the packet does not match the
     * collector's packet filter then it will not be queued. If the collector's
     * packet queue is full then the oldest packets are dropped.
     *
     * @param packet the packet to offer.
     */
    public void offerResult(ProtoPackets.QYOneMessage packet) {
        // A null packet is ignored, and a null filter accepts every packet.
        if (packet != null && (filter == null || filter.accept(packet))) {
            // If there's no room in the queue, make room.
            while (!resultQueue.offer(packet)) {
                resultQueue.poll();
            }
        }
    }
}

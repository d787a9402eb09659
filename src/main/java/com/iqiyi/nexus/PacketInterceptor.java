package com.iqiyi.nexus;

import com.iqiyi.nexus.packet.Packet;

/**
 * Allows interception of a packet.
 */
public interface PacketInterceptor {

    /**
     * Process the specified packet.
     *
     * @param packet the packet to process.
     */
    public void interceptPacket(Packet packet);
}

/*
 * Single-method callback that receives a Packet for processing.
 */
package com.iqiyi.nexus;

import com.iqiyi.nexus.packet.Packet;

public interface PacketListener {
    void processPacket(Packet packet);
}

/*
 * The single check that decides whether a collector keeps an incoming message.
 */
package com.iqiyi.nexus.filter;

import com.iqiyi.hcim.proto.nano.ProtoPackets;

/**
 * Chooses the QIM messages a collector takes.
 */
public interface PacketFilter {

    boolean accept(ProtoPackets.QYOneMessage message);
}

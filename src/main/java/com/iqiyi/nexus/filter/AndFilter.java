/*
 * Combines filters with a logical AND. It checks them in the given order and stops at the first
 * refusal, so with no filters every message is accepted.
 */
package com.iqiyi.nexus.filter;

import com.iqiyi.hcim.proto.nano.ProtoPackets;

/**
 * Accepts what every one of its filters accepts.
 */
public class AndFilter implements PacketFilter {

    private final PacketFilter[] filters;

    public AndFilter(PacketFilter... filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(ProtoPackets.QYOneMessage message) {
        for (PacketFilter filter : filters) {
            if (!filter.accept(message)) {
                return false;
            }
        }
        return true;
    }
}

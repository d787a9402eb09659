/*
 * Matches messages by which element they carry, comparing getElementCase with the field number
 * given at construction; the element's contents are never read.
 */
package com.iqiyi.nexus.filter;

import com.iqiyi.hcim.proto.nano.ProtoPackets;

/**
 * Accepts messages whose element is the given field number (5 auth response, 7 pong, ...).
 */
public class TypeFilter implements PacketFilter {

    private final int elementCase;

    public TypeFilter(int elementCase) {
        this.elementCase = elementCase;
    }

    @Override
    public boolean accept(ProtoPackets.QYOneMessage message) {
        return message.getElementCase() == elementCase;
    }
}

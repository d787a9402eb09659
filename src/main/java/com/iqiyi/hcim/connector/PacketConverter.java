/*
 * Lets a Mana pass where a Packet is expected: toMana hands it back unchanged, and toXML returns
 * its stream form, or null when no Mana was given.
 */
package com.iqiyi.hcim.connector;

import com.iqiyi.nexus.packet.Packet;

public class PacketConverter extends Packet{

    private final Mana mana;

    public PacketConverter(Mana mana) {
        this.mana = mana;
    }

    public Mana getMana() {
        return mana;
    }

    @Override
    public Mana toMana() {
        return mana;
    }

    @Override
    public String toXML() {
        return null != mana ? mana.toStream() : null;
    }
}

/*
 * Base for outgoing packets: each one supplies a Mana for the wire and a matching XML text.
 */
package com.iqiyi.nexus.packet;

import com.iqiyi.hcim.connector.Mana;

/**
 * Something the connection writes. The writer sends toMana()'s bytes; toXML is the text form,
 * for logs.
 */
public abstract class Packet {

    public abstract Mana toMana();

    public abstract String toXML();
}

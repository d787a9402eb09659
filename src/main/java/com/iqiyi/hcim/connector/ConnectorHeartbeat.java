/*
 * Builds the bytes of the pre-login keep-alive frame: a header for business 1 followed by a
 * one-space body.
 */
package com.iqiyi.hcim.connector;

/**
 * The keep-alive sent before login: an XMPP-text frame (business 1) holding one space, the
 * whitespace keep-alive of XMPP. A reader trims it to nothing and drops it; no answer is
 * expected.
 */
public class ConnectorHeartbeat extends Mana {

    private static final String BODY = " ";

    @Override
    public byte[] toByteArray() {
        // A single space is one character and one UTF-8 byte, so the length that getDefault puts
        // in the header matches the body.
        return new Arcane(Spell.getDefault(1, BODY), BODY.getBytes(CHARSET_UTF8)).toByteArray();
    }

    @Override
    public String toStream() {
        return BODY;
    }
}

/*
 * Base for everything sent on the connector socket: each subclass gives its frame bytes and a text
 * form.
 */
package com.iqiyi.hcim.connector;

import java.nio.charset.Charset;

/**
 * Anything written to the connector socket as raw bytes. Every frame starts with MAGIC.
 */
public abstract class Mana {

    /** First byte of every frame header; the reader scans for it. */
    public static final byte MAGIC = (byte) 0xA5;

    /**
     * Shared so that headers and bodies encode text with the same charset.
     */
    public static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    public abstract byte[] toByteArray();

    /**
     * A readable form: Spell shows its bytes as text, and the heartbeat shows its body.
     */
    public abstract String toStream();
}

/*
 * Serializes outgoing packets into a buffered socket stream and logs each send; failures are
 * printed and swallowed, so callers are never told a write failed. Neither method flushes, so
 * bytes stay in the BufferedOutputStream buffer until a flush or until the buffer fills.
 */
package com.iqiyi.hcim.connector;

import android.util.Log;

import com.iqiyi.hcim.utils.CodeUtils;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class ConnectorOutputStream extends BufferedOutputStream {

    /**
     * When true, each XML body written by writeWithHeader is preceded by a binary Spell header.
     */
    private boolean isNewPort;
    public ConnectorOutputStream(OutputStream out, int size, boolean isNewPort) {
        super(out, size);
        this.isNewPort = isNewPort;
    }

    public ConnectorOutputStream(OutputStream out, boolean isNewPort) {
        super(out);
        this.isNewPort = isNewPort;
    }

    /**
     * If the Arcane spell check throws, the catch below runs before write(b), so nothing is
     * written for that packet.
     */
    public void write(Mana mana) {
        try {
            byte[] b = mana.toByteArray();
            if (mana instanceof Arcane) {
                Arcane arcane = ((Arcane) mana);
                CodeUtils.checkNotNull(arcane.getSpell());
            }

            write(b);
            Log.i("CONNECTOR", "Sent(" + b.length + "): " + mana.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeWithHeader(String xml) {
        try {
            byte[] bytes = xml.getBytes("UTF-8");
            int leng = bytes.length;
            // bodyLength is the UTF-8 byte count, not the character count: "é" counts as 2 bytes.
            // The logged length then adds the header size.
            if (isNewPort) {
                Spell spell = Spell.getDefault(1, xml);
                spell.setBodyLength(bytes.length);
                byte[] hbytes = spell.toByteArray();
                write(hbytes);
                leng += hbytes.length;
                xml = Arrays.toString(hbytes) + xml;
            }
            write(bytes);
            Log.i("CONNECTOR", "Sent(" + leng + "): " + xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Decodes a reply packet of kind 2 from raw bytes, keeping one unsigned byte after the leading
 * header byte; it encodes an empty body and asks for no response.
 */
package com.iqiyi.if_.do_.io;

import com.iqiyi.transport.TransportException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ResultPacket extends BasePacket {
    private int value;

    public ResultPacket(byte header, byte[] data) throws IOException {
        super((byte) 2);

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        dis.readByte(); //header

        // DataInputStream throws EOFException when data has fewer than two bytes; a byte 0xFF is
        // read as 255, not -1.
        value = dis.readUnsignedByte();

        dis.close();
    }

    public int getValue() {
        return value;
    }

    @Override
    protected byte[] encodeBody() throws TransportException {
        return new byte[0];
    }

    @Override
    public boolean needsResponse() {
        return false;
    }
}

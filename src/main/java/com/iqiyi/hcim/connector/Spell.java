/*
 * Encodes and decodes the fixed 12-byte frame header. build and getDefault make a header for
 * sending from a body's MD5, and toByteArray writes it out. parse reads received bytes back, so
 * the reader learns the business, how many body bytes follow and which check to compare them with.
 * Only bodyLength can change after construction.
 */
package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The 12-byte frame header: [0] MAGIC, [1-2] business (unsigned, big-endian), [3] 0,
 * [4-7] body length (big-endian; negative means no body), [8-11] the last four bytes of the
 * body's MD5, which the reader compares with the body it receives. Business is 1 (XMPP text),
 * 2 (push) or 3 (QIM); as the reader drops a header whose bytes 1 and 2 are both 0, business 0 is
 * never sent.
 */
public class Spell extends Mana {

    public static final int LENGTH = 12;
    /**
     * The number of trailing MD5 bytes that the header keeps.
     */
    private static final int CHECK_LENGTH = 4;

    private final int business;
    private int bodyLength;
    private byte[] bodyCheck;

    private Spell(int business, int bodyLength, byte[] bodyCheck) {
        this.business = business;
        this.bodyLength = bodyLength;
        this.bodyCheck = bodyCheck;
    }

    /**
     * @param md5 the full 16-byte MD5 of the body; its last four bytes are kept
     */
    public static Spell build(int business, int bodyLength, byte[] md5) {
        // For a 16-byte MD5, bytes 12 to 15 are kept; an array shorter than four bytes throws.
        return new Spell(business, bodyLength, Arrays.copyOfRange(md5, md5.length - CHECK_LENGTH, md5.length));
    }

    /**
     * A header for the UTF-8 text body; its length is the text's character count until
     * setBodyLength sets the byte count.
     */
    public static Spell getDefault(int business, String body) {
        byte[] bytes = body.getBytes(CHARSET_UTF8);
        // The check is taken over the UTF-8 bytes, the same bytes a caller writes as the body.
        return build(business, body.length(), EncoderUtils.encodeMD5Byte(bytes));
    }

    /**
     * Reads a header written by toByteArray. Throws IllegalArgumentException when it is not 12
     * bytes starting with MAGIC.
     */
    public static Spell parse(byte[] header) {
        if (header == null || header.length != LENGTH || header[0] != MAGIC) {
            throw new IllegalArgumentException("Not a spell: " + Arrays.toString(header));
        }
        ByteBuffer buffer = ByteBuffer.wrap(header);
        // Masked so bytes 1 and 2 are read as unsigned: 0xFF 0xFE gives 65534, not -2.
        int business = buffer.getShort(1) & 0xFFFF;
        // Read as signed, so a negative length from the sender survives the round trip.
        int bodyLength = buffer.getInt(4);
        // Byte 3 is never read. Bytes 8 to 11 are copied, so later changes to the header array do
        // not alter the check.
        return new Spell(business, bodyLength, Arrays.copyOfRange(header, 8, LENGTH));
    }

    public int getBusiness() {
        return business;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    /**
     * Returns this so the call chains after getDefault.
     */
    public Spell setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
        return this;
    }

    public byte[] getBodyCheck() {
        return bodyCheck;
    }

    @Override
    public byte[] toByteArray() {
        // Only the low 16 bits of business are written, so 65537 goes out as 1; byte 3 is always
        // 0.
        return ByteBuffer.allocate(LENGTH)
                .put(MAGIC)
                .putShort((short) business)
                .put((byte) 0)
                .putInt(bodyLength)
                .put(bodyCheck)
                .array();
    }

    @Override
    public String toStream() {
        return Arrays.toString(toByteArray());
    }

    @Override
    public String toString() {
        // Leaves out the check bytes.
        return "Spell[business=" + business + ", length=" + bodyLength + "]";
    }
}

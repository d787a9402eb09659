/*
 * Serves two byte-array ranges as one stream, first range then second, each byte returned as 0 to
 * 255 and -1 once both are used up.
 */
package com.iqiyi.if_.do_.io;

import java.io.IOException;
import java.io.InputStream;

public class SegmentedInputStream extends InputStream {
    private int position = 0;
    private byte[] firstBuffer;
    private byte[] secondBuffer;
    private int firstOffset;
    private int secondOffset;
    private int firstLength;
    private int secondLength;

    public SegmentedInputStream(byte[] firstBuffer, int firstOffset, int firstLength, byte[] secondBuffer, int secondOffset, int secondLength) {
        this.firstBuffer = firstBuffer;
        this.secondBuffer = secondBuffer;
        this.firstOffset = firstOffset;
        this.secondOffset = secondOffset;
        this.firstLength = firstLength;
        this.secondLength = secondLength;
    }

    @Override
    public int read() throws IOException {
        int result;
        // position counts across both ranges; with firstLength 3 and secondLength 2, position 4
        // reads secondBuffer[secondOffset + 1] and position 5 returns -1 without advancing.
        if(position < firstLength) {
            result = firstBuffer[firstOffset + position];
        } else if(position >=  firstLength + secondLength) {
            return -1;
        } else {
            result = secondBuffer[secondOffset + position - firstLength];
        }

        // Java bytes are signed, so -1 (0xFF) becomes 255, keeping data apart from the
        // end-of-stream -1.
        if(result < 0) {
            result = 256 + result;
        }
        position ++;
        return result;
    }
}

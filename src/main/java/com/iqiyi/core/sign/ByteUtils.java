/*
 * Joins two byte arrays into a new one: the bytes of the first array, then the bytes of the
 * second.
 */
package com.iqiyi.core.sign;

/**
 * Byte array helpers.
 */
public class ByteUtils {

    /** first followed by second. */
    public static byte[] concat(byte[] first, byte[] second) {
        // Neither argument may be null; for [1, 2] and [3] the result is [1, 2, 3].
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}

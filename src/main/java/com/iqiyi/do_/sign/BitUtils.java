/*
 * Splits a byte into its eight bits as an array, lowest bit first.
 */
package com.iqiyi.do_.sign;

/**
 * Bit helpers for the channel flags.
 */
public class BitUtils {

    /**
     * The eight bits of value, lowest first: index i is 1 when bit i (1 << i) is set, else 0.
     */
    public static byte[] toBits(byte value) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            // For value 5 the result is [1, 0, 1, 0, 0, 0, 0, 0]; for -128 only index 7 is 1.
            bits[i] = (byte) ((value >> i) & 1);
        }
        return bits;
    }
}

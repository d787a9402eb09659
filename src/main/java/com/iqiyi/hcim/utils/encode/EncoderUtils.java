/*
 * MD5 helpers built on MessageDigest: the raw digest, lower-case hex, the middle 16 digits of that
 * hex, and zero-padded hex for numbers.
 */
package com.iqiyi.hcim.utils.encode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests and fixed-width hex.
 */
public class EncoderUtils {

    /** The raw 16-byte MD5 digest. */
    public static byte[] encodeMD5Byte(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** The MD5 of the UTF-8 text as 32 lower-case hex digits. */
    public static String encodeMD5(String text) {
        StringBuilder hex = new StringBuilder(32);
        for (byte b : encodeMD5Byte(text.getBytes(StandardCharsets.UTF_8))) {
            // Masking with 0xF undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 &
            // 0xF is 10, which gives 'a' and then 'b'.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    /** The middle 16 hex digits of the 32-digit MD5. */
    public static String encode16BitMD5(String text) {
        // Characters 8 to 23 are the hex of digest bytes 4 to 11.
        return encodeMD5(text).substring(8, 24);
    }

    /** value in lower-case hex, left-padded with zeros to width digits (longer values are kept whole). */
    public static String toHexStr(long value, int width) {
        StringBuilder hex = new StringBuilder(Long.toHexString(value));
        while (hex.length() < width) {
            // For example, toHexStr(255, 4) gives "00ff", and a negative value yields 16
            // two's-complement digits.
            hex.insert(0, '0');
        }
        return hex.toString();
    }
}

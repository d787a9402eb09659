/*
 * Round-trips strings through Base64 of their UTF-8 bytes, using the URL-safe alphabet with no
 * padding and no wrapping, so the result can go into a query string unescaped. Both directions
 * treat null and "" alike.
 */
package com.iqiyi.push.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The form in which the push module stores values and sends them to the push server: the UTF-8
 * bytes in URL-safe Base64 without padding or line breaks. null is taken as "".
 */
public class PushStringCodec {

    /**
     * decode must pass these same flags; without URL_SAFE, the - and _ characters that encode
     * writes would not be read back.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    public static String encode(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    /**
     * "" for "" and for text that is not in this form.
     */
    public static String decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return "";
        }
        try {
            return new String(Base64.decode(encoded, FLAGS), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}

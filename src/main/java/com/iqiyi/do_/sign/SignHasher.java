/*
 * Computes a request signature as the MD5 digest of the text to be signed, delegating to
 * EncoderUtils.
 */
package com.iqiyi.do_.sign;

import com.iqiyi.hcim.utils.encode.EncoderUtils;

/**
 * The digest a request's sign parameter carries: MD5 of the signed text, in lower-case hex.
 */
public class SignHasher {

    public static String hash(String text) {
        return EncoderUtils.encodeMD5(text);
    }
}

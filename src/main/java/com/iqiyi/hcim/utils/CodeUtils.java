/*
 * Static helpers: null checks that throw NullPointerException, a close that logs failures instead
 * of throwing, and readers that drain a stream into bytes or text.
 */
package com.iqiyi.hcim.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Null checks and stream helpers.
 */
public class CodeUtils {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * Closes quietly; null is allowed.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // A failed close is logged as a warning through L and then swallowed, so callers
                // can close in a finally block without raising a second exception.
                L.w(e);
            }
        }
    }

    public static byte[] parseInputStream2ByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Reads chunks of up to 4096 bytes until the end of the stream; the stream is not closed
        // here, so the caller still owns it.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public static String parseInputStream2String(InputStream in, String charset) throws IOException {
        return new String(parseInputStream2ByteArray(in), charset);
    }
}

/*
 * Wraps the JDK parsers with a trim and a catch-all: " 42 " gives 42, while null, "abc" or
 * "9223372036854775808" (past Long's range) give 0, which looks the same as a real 0.
 */
package com.iqiyi.hcim.utils;

/**
 * Number parsing that never throws: null, empty and malformed text read as 0.
 */
public class NumUtils {

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseInteger(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

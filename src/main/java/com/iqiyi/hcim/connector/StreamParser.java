/*
 * Names the stages the frame reader passes through as it turns socket bytes into headers and
 * bodies.
 */
package com.iqiyi.hcim.connector;

/**
 * States of the frame reader: scanning for MAGIC, the two business bytes, the rest of the
 * header, a body's first chunk, and the rest of a body split over reads.
 */
public class StreamParser {

    public enum Event {
        VOID_BYTE,
        BUSINESS,
        HEADER,
        BODY_START,
        BODY_REMAIN
    }
}

package com.iqiyi.pushservice.message;

/**
 * First byte of a push topic: what the rest of the topic addresses.
 */
public class MessageType {

    /** The topic names one user of one app. */
    public static final byte USER_TYPE = 1;
}

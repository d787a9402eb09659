/*
 * Fixed socket-layer limits: a 5000 ms wait for a server response and a 16-result collector queue.
 */
package com.iqiyi.nexus;

/**
 * Limits of the socket layer.
 */
public class Timeouts {

    /** How long to wait for a server response, in ms. */
    public static long getResponseTimeout() {
        return 5000;
    }

    /** How many results a collector keeps before dropping the oldest. */
    public static int getQueueSize() {
        return 16;
    }
}

/*
 * Callback that the socket reader invokes once for each verified frame; it may throw.
 */
package com.iqiyi.hcim.connector;

/**
 * Receives every verified frame that the reader takes off the socket.
 */
public interface ArcaneListener {

    void onArcaneReceive(Arcane arcane) throws Exception;
}

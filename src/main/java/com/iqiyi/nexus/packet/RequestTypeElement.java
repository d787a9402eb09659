/*
 * Carries one numeric request type, which reads as 0 if never assigned.
 */
package com.iqiyi.nexus.packet;

/**
 * The request-type extension of a message stanza.
 */
public class RequestTypeElement {

    private long requestType;

    public long getRequestType() {
        return requestType;
    }
}

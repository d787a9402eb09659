/*
 * Checks a PacketCollector whose filter needs both TypeFilter(5) and IdFilter("m-1"). It must not
 * return an auth response with another mId, nor a pong that has the right mId. It must return the
 * auth response whose mId matches. The Nexus is only constructed and never connected, and packets
 * are handed to the collector through offerResult.
 */
package com.iqiyi.nexus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.nexus.filter.AndFilter;
import com.iqiyi.nexus.filter.IdFilter;
import com.iqiyi.nexus.filter.TypeFilter;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

/** A collector waiting for a response takes only the response type with its request's mId. */
public class PacketCollectorTest {

    @Test
    public void aReplyWithAnotherIdOrTypeIsNotTakenAsTheAnswer() {
        Nexus nexus = new Nexus(new ConnectionConfiguration("localhost", 5333, "localhost"));
        PacketCollector collector = nexus.createPacketCollector(new AndFilter(new TypeFilter(5), new IdFilter("m-1")));

        collector.offerResult(authResponse("m-2"));
        ProtoPackets.QPong pong = new ProtoPackets.QPong();
        pong.mId = "m-1";
        collector.offerResult(new ProtoPackets.QYOneMessage().setPong(pong));
        // Both offers failed the AndFilter, so the 50 ms wait runs out and gives null.
        assertNull(collector.nextResult(50, TimeUnit.MILLISECONDS));

        // This one passes both filters, so the next poll returns it.
        collector.offerResult(authResponse("m-1"));
        assertEquals("m-1", collector.nextResult(50, TimeUnit.MILLISECONDS).getAuthrsp().mId);
    }

    /**
     * Wraps a QAuthResponse with the given mId in a QYOneMessage. This is the kind of message the
     * test expects the type filter to let through.
     */
    private static ProtoPackets.QYOneMessage authResponse(String mId) {
        ProtoPackets.QAuthResponse response = new ProtoPackets.QAuthResponse();
        response.mId = mId;
        return new ProtoPackets.QYOneMessage().setAuthrsp(response);
    }
}

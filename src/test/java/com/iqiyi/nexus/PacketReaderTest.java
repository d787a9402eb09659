/*
 * Builds frames with Arcane and Spell and writes them into a ChunkedStream that hands out only a
 * few bytes per read, then lets a real PacketReader on an unconnected Nexus parse them. The first
 * test puts junk bytes first, mixes frames of 4, 15 and 3000 bytes with one altered frame, and
 * checks that exactly the three good bodies reach the listener. The second test checks that an XML
 * stream head sets nexus.connectionId. Only the inputStream field, a listener and the reader are
 * used; no socket is opened.
 */
package com.iqiyi.nexus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.iqiyi.hcim.connector.Arcane;
import com.iqiyi.hcim.connector.Spell;
import com.iqiyi.hcim.utils.encode.EncoderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Frames as Connector builds them, read back by the real PacketReader. */
@RunWith(RobolectricTestRunner.class)
public class PacketReaderTest {

    @Test
    public void framesSplitAcrossReadsArriveWholeAndABadCheckIsDropped() throws Exception {
        byte[] first = "first push body".getBytes(StandardCharsets.UTF_8);
        // At 5 bytes per read this body alone takes 600 reads, so it is assembled across many
        // reads.
        byte[] second = new byte[3000];
        Arrays.fill(second, (byte) 7);
        byte[] bad = "tampered".getBytes(StandardCharsets.UTF_8);
        byte[] last = "last".getBytes(StandardCharsets.UTF_8);

        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // Three junk bytes before the first frame; the first body is still expected, so the reader
        // has to get past them.
        wire.write(new byte[]{1, 2, 3});
        wire.write(frame(2, first));
        wire.write(frame(2, second));
        byte[] tampered = frame(2, bad);
        // Flips the lowest bit of the last byte, so the frame no longer matches the MD5 computed
        // when it was built. It is the one frame expected to be dropped.
        tampered[tampered.length - 1] ^= 1;
        wire.write(tampered);
        wire.write(frame(2, last));

        Nexus nexus = new Nexus(new ConnectionConfiguration("localhost", 5333, "localhost"));
        // Set directly so the reader reads from memory. At 5 bytes per read every frame, even the
        // 4-byte "last" with its header, spans several reads.
        nexus.inputStream = new ChunkedStream(wire.toByteArray(), 5);
        List<Arcane> received = new CopyOnWriteArrayList<>();
        // Counts down once per delivered frame, and the three good frames should release it.
        CountDownLatch three = new CountDownLatch(3);
        nexus.addArcaneListener(arcane -> {
            received.add(arcane);
            three.countDown();
        });

        new PacketReader(nexus).startReading();

        assertEquals(true, three.await(10, TimeUnit.SECONDS));
        // A short pause after the latch, so that a fourth delivery, if any, would be counted by
        // the size check.
        Thread.sleep(200);
        assertEquals(3, received.size());
        // Sorting by body length (4 for last, 15 for first, 3000 for second) makes the checks
        // independent of delivery order.
        received.sort((a, b) -> Integer.compare(a.getBody().length, b.getBody().length));
        assertArrayEquals(last, received.get(0).getBody());
        assertArrayEquals(first, received.get(1).getBody());
        assertArrayEquals(second, received.get(2).getBody());
        // The Spell read back with the biggest frame still carries business 2, the value frame was
        // given.
        assertEquals(2, received.get(2).getSpell().getBusiness());
    }

    @Test
    public void aStreamHeadGivesTheConnectionItsId() throws Exception {
        byte[] head = "<stream:stream xmlns='jabber:client' from='im.example' id='s-42' version='1.0'>"
                .getBytes(StandardCharsets.UTF_8);
        Nexus nexus = new Nexus(new ConnectionConfiguration("localhost", 5333, "localhost"));
        // The head goes out as a business-1 frame, 7 bytes per read.
        nexus.inputStream = new ChunkedStream(frame(1, head), 7);

        // No wait follows, so the check relies on startAndAwaitStream having read the head before
        // it returns.
        new PacketReader(nexus).startAndAwaitStream();

        assertEquals("s-42", nexus.connectionId);
    }

    private static byte[] frame(int business, byte[] body) {
        // Serializes an Arcane made of a Spell (business, body length and the body's MD5 bytes)
        // and the body itself.
        return new Arcane(Spell.build(business, body.length, EncoderUtils.encodeMD5Byte(body)), body).toByteArray();
    }

    /** Hands out at most chunk bytes a read, as a socket may. */
    private static class ChunkedStream extends InputStream {
        private final byte[] data;
        private final int chunk;
        /**
         * Index of the next byte to hand out; it reaching data.length means end of stream.
         */
        private int position;

        ChunkedStream(byte[] data, int chunk) {
            this.data = data;
            this.chunk = chunk;
        }

        @Override
        public int read() {
            // Masks the byte to 0 to 255 as InputStream requires, so a byte 0xFF is returned as
            // 255 rather than -1.
            return position < data.length ? data[position++] & 0xFF : -1;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (position >= data.length) {
                return -1;
            }
            // Takes the smallest of chunk, the requested length and what remains. E.g. 15 left,
            // chunk 5 and length 8192 give 5; 3 left gives 3.
            int count = Math.min(Math.min(chunk, length), data.length - position);
            System.arraycopy(data, position, buffer, offset, count);
            position += count;
            return count;
        }

        @Override
        public int available() {
            // Always 0, so a reader learns nothing from available() and only read calls bring
            // data.
            return 0;
        }
    }
}

/*
 * Reads the socket's byte stream on one daemon thread, splits it into frames and dispatches each
 * verified frame. readPackets runs a byte-level state machine: it looks for a magic byte, then two
 * bytes that must not both be zero, then the rest of a fixed-length header parsed by Spell, then a
 * body that may span several reads. Each body is checked against the header's check code and
 * routed by business number. Every verified frame is also handed to the connection's
 * ArcaneListener on a pool of five threads.
 */
package com.iqiyi.nexus;

import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.hcim.connector.Arcane;
import com.iqiyi.hcim.connector.ArcaneListener;
import com.iqiyi.hcim.connector.Mana;
import com.iqiyi.hcim.connector.Spell;
import com.iqiyi.hcim.connector.StreamParser;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads packets sent by the server to this client
 */
class PacketReader {

    /**
     * The read loop compares its own thread with this field; a thread no longer stored here leaves
     * the loop after its next read returns.
     */
    private Thread readerThread;
    private ExecutorService listenerPool;

    /**
     * Written by the reader thread under this object's monitor and read by startAndAwaitStream
     * after its wait.
     */
    private String streamId = null;
    /**
     * Captures the id attribute value of a stream:stream opening tag, quoted with either single or
     * double quotes, anywhere in the text.
     */
    private static final Pattern STREAM_ID = Pattern.compile("<stream:stream[^>]*\\sid=['\"]([^'\"]+)['\"]");
    private BufferedInputStream input;
    private Nexus connection;

    /**
     * Set by shutdown and by Nexus.handleConnectionError. Once it is true, a failure of the read
     * loop is no longer reported and shutdown no longer calls connectionClosed.
     */
    volatile boolean stopped;

    /**
     * used to merged fragmented packet.
     */
    private StringBuilder streamBuffer;

    /**
     * Threads are created here but not started; startReading or startAndAwaitStream starts the
     * reader thread.
     */
    PacketReader(Nexus connection) {
        this.connection = connection;
        this.initThreads();
    }

    /**
     * Keeps a stream head in streamBuffer until a features chunk arrives, then returns the head
     * and features joined and clears the buffer. Text ending with an error and the stream close is
     * cut at the close tag, with every stream: prefix removed, so
     * <stream:error>x</stream:error></stream:stream> becomes <error>x</error>. Any other text, or
     * a features chunk with no stored head, is returned unchanged.
     */
    private String trimStreamHeader(String xml) {
        /**
         * remove stream head/end for this message
         */
        if (xml.contains("<stream:stream")) { // head
            streamBuffer = new StringBuilder(xml);
        } else if (xml.contains("<stream:features")) { // feature part
            if(streamBuffer != null
                    && streamBuffer.length() != 0) {
                streamBuffer.append(xml);
                xml = streamBuffer.toString();
                streamBuffer = null;
            }
        } else if (xml.endsWith("</stream:error></stream:stream>")) {  // tail
            int index = xml.indexOf("</stream:stream>");
            if (index > 0) {
                xml = xml.substring(0, index).replace("stream:", "");
            }
        }
        return xml;
    }

    /**
     * process a Arcane and notify the arcane listener
     *
     * @param arcane
     */
    private void processArcane(final Arcane arcane) {

        Spell spell = arcane.getSpell();
        final byte[] body = arcane.getBody();
        // A frame whose body fails the check is dropped before dispatch and never reaches the
        // ArcaneListener.
        if (!verifyBody(spell.getBodyCheck(), body)) {
            L.d("NexusReader, processArcane isBodyVerify: false");
            return;
        }

        L.d("NexusReader, processArcane, biz: " + spell.getBusiness() + " len: " + spell.getBodyLength());
        // Business 1 is decoded as text, 3 is parsed as a protobuf message and 2 is only logged;
        // readPackets builds frames only for business 1 to 3.
        switch (spell.getBusiness()) {
            case 1:
                processXmppArcane(arcane);
                break;
            case 2:
                processPushArcane(arcane);
                break;
            case 3:
                processQimPacket(arcane);
                break;
            default:
                break;
        }

        // The dispatch above runs on the reader thread; only the listener call is queued on the
        // pool, so a slow listener does not stall reading, and its exceptions are logged and
        // dropped. The listener is fetched again for each frame.
        final ArcaneListener listener = connection.getArcaneListener();
        listenerPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onArcaneReceive(arcane);
                } catch (Exception exc) {
                    L.e("NexusReader onArcaneReceive, error: " + exc.getMessage());
                }
            }
        });
    }

    /**
     * Runs on the reader thread until the stream ends, the thread is replaced or an error is
     * thrown. The parse state and the partial header and body buffers live in locals that persist
     * across reads, so a frame split over several 2048-byte reads is rebuilt. VOID_BYTE skips to a
     * magic byte, BUSINESS collects two bytes, HEADER fills the rest of the header, and BODY_START
     * and BODY_REMAIN copy the body.
     */
    private void readPackets(Thread thisThread) {

        byte[] glyph = null;
        byte[] header = null;
        int headerIndex = 0;
        Spell spell = null;
        int mergedLength = 0;
        byte[] mergeBuffer = null;

        try {
            StreamParser.Event event = StreamParser.Event.VOID_BYTE;
            int bufferSize = 2048;
            byte[] message = new byte[bufferSize];
            int read;
            // The read is evaluated before the thread check, so a replaced thread leaves the loop
            // only after its blocking read returns.
            for (; ((read = input.read(message)) != -1) && (thisThread == readerThread); ) {
                byte[] receive = Arrays.copyOfRange(message,0,read);
                // Every chunk is logged as UTF-8 text, including bodies that are not text.
                Log.d("CONNECTOR", "Recv("+read+"): " + new String(receive, Mana.CHARSET_UTF8));
                for (int i = 0; i < read; i++) {
                    byte b = message[i];
                    switch (event) {
                        case VOID_BYTE:
                            // Any byte before a magic byte is discarded, which also brings the
                            // parser back in step after a dropped frame.
                            if(b == Mana.MAGIC) {
                                event = StreamParser.Event.BUSINESS;
                            }
                            break;
                        case BUSINESS:
                            // spell magic --32bit/4byte--> [0 0 m0 m1] m2 b1 b2 b3
                            if(glyph == null) {
                                // initial
                                glyph = new byte[4];
                                /**
                                 * default:
                                 * <p>
                                 * glyph[0] = 0;
                                 * glyph[1] = 0;
                                 */
                                glyph[2] = b;
                                // Moves to the next byte, which completes the pair.
                                continue;
                            }

                            // complete the magic code
                            glyph[3] = b;

                            // The two bytes form the low half of a big-endian int, so temp is zero
                            // only when both bytes are zero; for example, bytes 0x00 0x01 give 1
                            // and lead to HEADER.
                            int temp = ByteBuffer.wrap(glyph).getInt();
                            if(temp == 0) {
                                // not match the magic, lookup the stream
                                glyph = null;
                                // When both bytes are zero the magic is rejected, and scanning
                                // resumes with the next byte, not with the two bytes just
                                // consumed.
                                event = StreamParser.Event.VOID_BYTE;
                            } else {
                                // match the magic
                                event = StreamParser.Event.HEADER;
                            }
                            break;
                        case HEADER:
                            // Slot 0 gets Spell.MAGIC and slots 1 and 2 get the two collected
                            // bytes, so the current byte lands at index 3 and the header needs
                            // Spell.LENGTH minus 3 bytes from this read and later ones.
                            if(header == null) {
                                // start a new header with the magic and the two collected bytes
                                header = new byte[Spell.LENGTH];

                                header[0] = Spell.MAGIC;
                                int glyphPos = 1;
                                header[glyphPos++] = glyph[2];
                                header[glyphPos++] = glyph[3];

                                headerIndex = 3;
                                glyph = null;
                            }

                            // copy data to spell for parsing
                            if (headerIndex < Spell.LENGTH) {
                                header[headerIndex] = b;
                                headerIndex++;
                            }

                            // parse header
                            if (headerIndex == Spell.LENGTH) {
                                spell = Spell.parse(header);
                                header = null;
                                headerIndex = 0;

                                // Business 1 to 3 with a non-negative body length go on to the
                                // body; any other header is dropped and scanning restarts. The
                                // body starts with the byte after the last header byte, even when
                                // that byte arrives in a later read.
                                switch(spell.getBusiness()) {
                                    case 1:
                                    case 2:
                                    case 3:
                                        event = spell.getBodyLength() < 0
                                                ? StreamParser.Event.VOID_BYTE
                                                : StreamParser.Event.BODY_START;
                                        break;
                                    default:
                                        event = StreamParser.Event.VOID_BYTE;
                                }
                            }
                            break;
                        case BODY_START:
                            byte[] body;
                            /**
                             * case1 ¦¦ case2 : header parsed (spell != null)
                             * case1: buffer length >= message length
                             * case2: buffer length < message length
                             */
                            if(spell.getBodyLength() <= read - i) {
                                body = Arrays.copyOfRange(message, i, i + spell.getBodyLength());

                                /**
                                 * #1. construct this message.
                                 * NOTE: process this message in a reader thread.
                                 */
                                processArcane(new Arcane(spell, body));

                                mergeBuffer = null;
                                mergedLength = 0;
                                // need reset i, because i++ is execute.
                                i += (spell.getBodyLength() -1 );

                                event = StreamParser.Event.VOID_BYTE;
                            } else {
                                // buffer.length - i, should < message.length of plain-text
                                mergedLength = read - i;
                                body = Arrays.copyOfRange(message, i, read);

                                mergeBuffer = body;

                                // need reset i, because i++ is execute.
                                i = read - 1;

                                event = StreamParser.Event.BODY_REMAIN;
                            }
                            break;
                        case BODY_REMAIN:
                            // Bytes still missing. mergedLength counts the bytes already merged
                            // into mergeBuffer.
                            int remain = spell.getBodyLength() - mergedLength;
                            // Example: a length of 3000 with 1500 bytes merged leaves remain 1500;
                            // a next read of 2048 with i at 0 copies bytes 0 to 1499, dispatches
                            // the frame, and the loop resumes at 1500.
                            if (remain <= read - i) {
                                body = Arrays.copyOfRange(message, i, i + remain);

                                if (mergeBuffer != null) {
                                    mergeBuffer = HCTools.mergeByteArray(mergeBuffer, body);
                                }

                                /**
                                 * #2. construct this message.
                                 */
                                processArcane(new Arcane(spell, mergeBuffer));

                                mergeBuffer = null;
                                mergedLength = 0;
                                // need reset i, because i++ is execute.
                                i += (remain - 1);

                                event = StreamParser.Event.VOID_BYTE;
                            } else {
                                // buffer.length - i, should < message.length of plain-text
                                mergedLength += read - i;
                                body = Arrays.copyOfRange(message, i, read);

                                if (mergeBuffer != null) {
                                    mergeBuffer = HCTools.mergeByteArray(mergeBuffer, body);
                                }

                                // need reset i, because i++ is execute.
                                i = read - 1;

                                event = StreamParser.Event.BODY_REMAIN;
                            }
                            break;
                    }
                }
            }
            // End of stream is turned into a SocketException so it takes the same error path as a
            // failed read. Leaving the loop because the thread was replaced is only logged.
            if(read == -1) {
                L.d("NexusReader, Parser: Socket closed.");
                throw new SocketException("Socket closed.");
            } else {
                L.d("NexusReader, Parser: Over");
            }
        } catch (Throwable e) {
            // Failures after shutdown, or after the connection is closed, are expected and not
            // reported.
            if (!stopped && !connection.isClosed()) {
                connection.handleConnectionError(e);
            }
        }
    }

    /**
     * Compares checkCode with the last checkCode.length bytes of the digest that
     * EncoderUtils.encodeMD5Byte returns for the body. A check code longer than the digest fails,
     * and an empty one passes. With a 16-byte digest and a 4-byte check code, digest bytes 12 to
     * 15 are compared.
     */
    private boolean verifyBody(byte[] checkCode, byte[] body) {
        byte[] bodyCheckCode = EncoderUtils.encodeMD5Byte(body);
        if (checkCode.length > bodyCheckCode.length) {
            return false;
        }

        int bodyStartIndex = bodyCheckCode.length - checkCode.length;
        for(int i = 0; i < checkCode.length; i++) {
            if(checkCode[i] != bodyCheckCode[bodyStartIndex+i]) {
                return false;
            }
        }
        return true;
    }

    private void processQimPacket(Arcane arcane) {
        if(arcane == null || arcane.getBody() == null) {
            L.d("NexusReader, processQimArcane: conn msg is null or body is null.");
            return;
        }

        try {
            // Parse failures are printed and the frame is dropped. A parsed message is offered to
            // every collector, and each one applies its own filter and drops its oldest entry when
            // full.
            ProtoPackets.QYOneMessage message = ProtoPackets.QYOneMessage.parseFrom(arcane.getBody());
            L.printProtoReceived(message);

            for (PacketCollector collector : connection.getPacketCollectors()) {
                collector.offerResult(message);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void processPushArcane(Arcane arcane) {
        if(arcane == null || arcane.getBody() == null) {
            L.d("NexusReader, processPushArcane: conn msg is null or body is null.");
            return;
        }

        // Push bodies are only logged and are not parsed further here.
        L.d("NexusReader, processPushArcane: " + arcane.toString());
    }

    private void processXmppArcane(Arcane arcane) {
        if(arcane == null || arcane.getBody() == null) {
            L.d("NexusReader, processXmppArcane bodyString: conn msg is null or body is null");
            return;
        }

        /**
         * decode the body as UTF-8
         */
        String bodyString = null;
        try {
            // UTF-8 is supported on every Java platform, so this catch is not expected to run.
            bodyString = new String(arcane.getBody(), "UTF-8");
        } catch (UnsupportedEncodingException exc) {
            exc.printStackTrace();
        }

        L.d("NexusReader, processXmppArcane bodyString: " + bodyString);

        // The stream head's id is what startAndAwaitStream waits for.
        Matcher streamHead = STREAM_ID.matcher(bodyString == null ? "" : bodyString);
        if (streamHead.find()) {
            // The monitor is held while streamId is set and notifyAll is called, which wakes
            // startAndAwaitStream waiting on this same object.
            synchronized (this) {
                streamId = streamHead.group(1);
                notifyAll();
            }
        }

        // Called for every body, so a stream head stored earlier is joined with the features text
        // that follows it.
        String packetString = trimStreamHeader(bodyString);
        if(TextUtils.isEmpty(packetString)) {
            L.d("NexusReader, processXmppArcane bodyString is null or empty string");
            return;
        }
    }

    protected void initThreads() {
        // Resets stopped and streamId for a fresh start. The input wraps connection.inputStream as
        // it is at this moment, so Nexus must set its streams before it builds the reader. The
        // reader thread and all the pool threads are daemons, so they do not keep the process
        // alive.
        stopped = false;
        streamId = null;
        input = new BufferedInputStream(connection.inputStream);

        // Create the reader thread.
        readerThread = new Thread() {
            public void run() {
                readPackets(this);
            }
        };
        readerThread.setName("Kepler Packet Reader (" + connection.connectionNumber + ")");
        readerThread.setDaemon(true);
        listenerPool = Executors.newFixedThreadPool(5, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "Kepler Listener Processor ("
                        + connection.connectionNumber + ")");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Starts the packet reader thread and waits up to three times the response
     * timeout for a stream id. A NexusException is thrown if none was received.
     *
     * @throws NexusException
     */
    public synchronized void startAndAwaitStream() throws NexusException {

        // reader
        readerThread.start();

        // The monitor is held from before the thread starts until wait releases it, so a stream id
        // found early cannot notify before this call waits. wait takes milliseconds, and a
        // response timeout of 0 would wait with no limit. An interrupt, a timeout or a wakeup
        // without an id all fall through to the check below.
        try {
            // Wait for stream tag before returning.
            wait(Timeouts.getResponseTimeout() * 3);
        } catch (InterruptedException e) { /* ignore */ }

        if (streamId == null) {
            throw new NexusException("Connection failed. No response from server.");
        } else {
            // The stream id is copied to the connection only on success; otherwise a
            // NexusException is thrown, and Nexus.initConnection tears the connection down.
            connection.connectionId = streamId;
        }
    }

    /**
     * Starts reading without waiting for a stream id, so connectionId is not set by this reader.
     */
    public synchronized void startReading(){
        readerThread.start();
    }

    /**
     * Shuts the packet reader down and releases the listener pool.
     */
    public void shutdown() {
        // Connection listeners are told only on the first shutdown, and not at all when
        // Nexus.handleConnectionError has already marked the reader stopped.
        if (!stopped) {
            for (ConnectionListener listener : connection.getConnectionListeners()) {
                try {
                    listener.connectionClosed();
                } catch (Exception e) {
                    // Catch and print any exception so we can recover
                    // from a faulty listener
                    e.printStackTrace();
                }
            }
        }
        // After the pool shuts down, queued listener tasks still finish but new ones are rejected.
        // A frame arriving later makes execute throw inside the read loop; stopped is already
        // true, so the loop ends without reporting an error.
        stopped = true;

        // release the listener pool.
        listenerPool.shutdown();
    }
}

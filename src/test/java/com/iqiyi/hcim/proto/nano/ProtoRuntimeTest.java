/*
 * Round-trips message classes through the protobuf-javanano runtime and checks that every field
 * comes back. One test nests a device inside an auth message. Another encodes a push Envelope and
 * also builds Envelope bytes by hand with the field helper, so each payload type is parsed from a
 * known field number. A last test checks that truncated input throws
 * InvalidProtocolBufferNanoException.
 */
package com.iqiyi.hcim.proto.nano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.iqiyi.impushservice.hi.protocol.PushMessages.ClientConfig;
import com.iqiyi.impushservice.hi.protocol.PushMessages.DeviceInfo;
import com.iqiyi.impushservice.hi.protocol.PushMessages.Envelope;
import com.iqiyi.impushservice.hi.protocol.PushMessages.StatusReport;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The message classes through the protobuf-javanano runtime: bytes out, the same fields back. */
public class ProtoRuntimeTest {

    @Test
    public void qimAuthWithDeviceRoundTrips() throws Exception {
        ProtoPackets.QDevice device = new ProtoPackets.QDevice();
        device.deviceId = "dev-1";
        device.platform = "android";
        device.pushToken = "tok";
        ProtoPackets.QAuth auth = new ProtoPackets.QAuth();
        auth.mId = "m-7";
        auth.userId = "1001";
        auth.authstr = "secret";
        auth.business = "news";
        auth.device = device;
        ProtoPackets.QYOneMessage message = new ProtoPackets.QYOneMessage().setAuth(auth);
        message.version = "1.0";

        // A full encode and decode through MessageNano, so every field must come back from the
        // bytes and not from the object built above.
        ProtoPackets.QYOneMessage back = ProtoPackets.QYOneMessage.parseFrom(MessageNano.toByteArray(message));

        assertEquals("1.0", back.version);
        // getElementCase returns the field number of the set element, so it equals
        // AUTH_FIELD_NUMBER once setAuth was called.
        assertEquals(ProtoPackets.QYOneMessage.AUTH_FIELD_NUMBER, back.getElementCase());
        ProtoPackets.QAuth authBack = back.getAuth();
        assertEquals("m-7", authBack.mId);
        assertEquals("1001", authBack.userId);
        assertEquals("secret", authBack.authstr);
        assertEquals("news", authBack.business);
        // Unset string fields come back from the nano runtime as the empty string, not null, both
        // here and in the nested device.
        assertEquals("", authBack.domain);
        assertEquals("dev-1", authBack.device.deviceId);
        assertEquals("android", authBack.device.platform);
        assertEquals("tok", authBack.device.pushToken);
        assertEquals("", authBack.device.os);
    }

    @Test
    public void pushEnvelopeRoundTrips() throws Exception {
        ClientConfig config = new ClientConfig();
        config.packageName = "com.iqiyi.news";
        config.sdkVersion = 3;
        config.pushFlags = 5;
        config.token = "t";
        Envelope envelope = new Envelope().setClientConfig(config);
        envelope.type = 2;
        byte[] bytes = MessageNano.toByteArray(envelope);

        Envelope back = Envelope.parseFrom(bytes);

        assertEquals(2, back.type);
        // The payload case is the field number of the set payload, so 2 is the field that
        // setClientConfig fills.
        assertEquals(2, back.getPayloadCase());
        // Encoding the parsed envelope again must give exactly the same bytes, so no field is lost
        // or reordered.
        assertArrayEquals(bytes, MessageNano.toByteArray(back));

        DeviceInfo info = new DeviceInfo();
        info.model = "A00000";
        StatusReport report = new StatusReport();
        // A negative value and a value above 32 bits check that both 64-bit fields keep their full
        // range through the varint encoding.
        report.userId = -3L;
        report.sequence = 1L << 40;
        report.payload = "hello";
        // Each envelope is made of a single length-delimited field, 3 for the device info and 4
        // for the status report, so these cases are parsed from raw bytes without any setter.
        Envelope withInfo = Envelope.parseFrom(field(3, MessageNano.toByteArray(info)));
        Envelope withReport = Envelope.parseFrom(field(4, MessageNano.toByteArray(report)));

        assertEquals("A00000", withInfo.getDeviceInfo().model);
        assertEquals(-3L, withReport.getStatusReport().userId);
        assertEquals(1L << 40, withReport.getStatusReport().sequence);
        assertEquals("hello", withReport.getStatusReport().payload);
    }

    @Test
    public void truncatedBytesThrowTheExceptionConnectorCatches() {
        ProtoPackets.QYOneMessage message = new ProtoPackets.QYOneMessage()
                .setAuth(new ProtoPackets.QAuth());
        message.getAuth().userId = "1001";
        byte[] bytes = MessageNano.toByteArray(message);
        // Dropping the last two bytes leaves the auth field's declared length running past the end
        // of the input, so parsing must fail and not return a partial message.
        byte[] cut = Arrays.copyOf(bytes, bytes.length - 2);

        assertThrows(InvalidProtocolBufferNanoException.class,
                () -> ProtoPackets.QYOneMessage.parseFrom(cut));
    }

    /** A length-delimited field: tag, length, bytes (lengths here stay below 128). */
    private static byte[] field(int number, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The tag is the field number shifted left by three, ORed with wire type 2 for
        // length-delimited data; for field 3 this gives 26, and for field 4 it gives 34.
        out.write(number << 3 | 2);
        // The length is written as one raw byte, which is a valid varint only below 128, so larger
        // bodies would need a multi-byte length.
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }
}

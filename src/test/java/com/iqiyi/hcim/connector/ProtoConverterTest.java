/*
 * Checks that the REDBAG message type becomes the proto REDBAG type and converts back to REDBAG,
 * with null passed as the second argument when building the type info.
 */
package com.iqiyi.hcim.connector;

import static org.junit.Assert.assertEquals;

import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.proto.nano.ProtoPackets;

import org.junit.Test;

/** Message types through ProtoConverter's two directions. */
public class ProtoConverterTest {

    @Test
    public void aRedbagIsSentWithItsOwnCodeAndReadBack() {
        ProtoPackets.QMessageTypeInfo info = ProtoConverter.buildMessageTypeInfo(BaseMessage.Type.REDBAG, null);

        assertEquals(ProtoPackets.QMessageTypeInfo.QMessageType.REDBAG, info.messageType);
        assertEquals(BaseMessage.Type.REDBAG, ProtoConverter.toMessageType(info));
    }
}

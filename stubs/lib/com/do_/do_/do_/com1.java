// Stand-in: the protobuf-javanano runtime under the names the generated message classes use.
// com1 is MessageNano; every call is handed to com.google.protobuf.nano.
package com.do_.do_.do_;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public abstract class com1 extends MessageNano {

    public abstract com1 mergeFrom(aux input) throws IOException;

    public void writeTo(con output) throws IOException {
        super.writeTo(output.out);
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return mergeFrom(new aux(input));
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        writeTo(new con(output));
    }

    public static <T extends com1> T mergeFrom(T msg, byte[] data) throws prn {
        try {
            return MessageNano.mergeFrom(msg, data);
        } catch (prn e) {
            throw e;
        } catch (InvalidProtocolBufferNanoException e) {
            throw new prn(e.getMessage());
        }
    }
}

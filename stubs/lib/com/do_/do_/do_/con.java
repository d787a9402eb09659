// Stand-in: the protobuf-javanano runtime under the names the generated message classes use.
// con is CodedOutputByteBufferNano; every call is handed to com.google.protobuf.nano.
package com.do_.do_.do_;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class con {
    final CodedOutputByteBufferNano out;

    con(CodedOutputByteBufferNano out) {
        this.out = out;
    }

    /** writeString */
    public void ʻ(int field, String value) throws IOException {
        out.writeString(field, value);
    }

    /** writeMessage */
    public void ʻ(int field, com1 value) throws IOException {
        out.writeMessage(field, value);
    }

    /** writeInt32 */
    public void ʻ(int field, int value) throws IOException {
        out.writeInt32(field, value);
    }

    /** writeBool */
    public void ʻ(int field, boolean value) throws IOException {
        out.writeBool(field, value);
    }

    /** writeUInt64 */
    public void ʻ(int field, long value) throws IOException {
        out.writeUInt64(field, value);
    }

    /** writeInt64 */
    public void ʼ(int field, long value) throws IOException {
        out.writeInt64(field, value);
    }

    /** computeStringSize */
    public static int ʼ(int field, String value) {
        return CodedOutputByteBufferNano.computeStringSize(field, value);
    }

    /** computeMessageSize */
    public static int ʼ(int field, com1 value) {
        return CodedOutputByteBufferNano.computeMessageSize(field, value);
    }

    /** computeInt32Size */
    public static int ʼ(int field, int value) {
        return CodedOutputByteBufferNano.computeInt32Size(field, value);
    }

    /** computeBoolSize */
    public static int ʼ(int field, boolean value) {
        return CodedOutputByteBufferNano.computeBoolSize(field, value);
    }

    /** computeUInt64Size */
    public static int ʽ(int field, long value) {
        return CodedOutputByteBufferNano.computeUInt64Size(field, value);
    }

    /** computeInt64Size */
    public static int ʾ(int field, long value) {
        return CodedOutputByteBufferNano.computeInt64Size(field, value);
    }
}

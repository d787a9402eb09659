// Stand-in: the protobuf-javanano runtime under the names the generated message classes use.
// aux is CodedInputByteBufferNano; every call is handed to com.google.protobuf.nano.
package com.do_.do_.do_;

import com.google.protobuf.nano.CodedInputByteBufferNano;

import java.io.IOException;

public final class aux {
    final CodedInputByteBufferNano in;

    aux(CodedInputByteBufferNano in) {
        this.in = in;
    }

    /** readTag */
    public int ʻ() throws IOException {
        return in.readTag();
    }

    /** readString */
    public String ˈ() throws IOException {
        return in.readString();
    }

    /** readInt32, also for enums */
    public int ʿ() throws IOException {
        return in.readInt32();
    }

    /** readInt64 */
    public long ʾ() throws IOException {
        return in.readInt64();
    }

    /** readUInt64 */
    public long ʽ() throws IOException {
        return in.readUInt64();
    }

    /** readBool */
    public boolean ˆ() throws IOException {
        return in.readBool();
    }

    /** readMessage */
    public void ʻ(com1 msg) throws IOException {
        in.readMessage(msg);
    }
}

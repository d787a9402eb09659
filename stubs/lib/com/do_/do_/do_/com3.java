// Stand-in: the protobuf-javanano runtime under the names the generated message classes use.
// com3 is WireFormatNano; every call is handed to com.google.protobuf.nano.
package com.do_.do_.do_;

import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class com3 {
    private com3() {
    }

    /** parseUnknownField */
    public static boolean ʻ(aux input, int tag) throws IOException {
        return WireFormatNano.parseUnknownField(input.in, tag);
    }
}

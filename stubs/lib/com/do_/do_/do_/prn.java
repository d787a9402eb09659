// Stand-in: the protobuf-javanano runtime under the names the generated message classes use.
// prn is the parse failure: the real InvalidProtocolBufferNanoException.
package com.do_.do_.do_;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

public class prn extends InvalidProtocolBufferNanoException {
    public prn(String description) {
        super(description);
    }
}

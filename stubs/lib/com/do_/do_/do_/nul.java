// Stand-in: the protobuf-javanano runtime under the names the generated message classes use.
// nul is InternalNano.
package com.do_.do_.do_;

import com.google.protobuf.nano.InternalNano;

public final class nul {
    /** LAZY_INIT_LOCK */
    public static final Object ʽ = InternalNano.LAZY_INIT_LOCK;

    private nul() {
    }
}

// Stand-in: the Xiaomi push SDK, which can't be had here. prn is the SDK's base of the messages
// it delivers; ʽ() is the message content.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class prn implements Serializable {

    protected String content;

    public String ʽ() {
        return content;
    }
}

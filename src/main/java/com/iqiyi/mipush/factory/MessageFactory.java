/*
 * Builds PushMessage objects, either from a plain string or from the string returned by prn.ʽ().
 */
package com.iqiyi.mipush.factory;

import com.iqiyi.mipush.entity.PushMessage;
import com.xiaomi.mipush.sdk.prn;

public class MessageFactory {

    public static PushMessage create(prn msg) {
        String content = "";
        // A null message gives empty content instead of throwing.
        if (msg != null) {
            content = msg.ʽ();
        }
        return create(content);
    }

    public static PushMessage create(String content) {
        return new PushMessage(content);
    }
}

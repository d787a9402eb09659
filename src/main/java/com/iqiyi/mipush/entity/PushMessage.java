/*
 * Adds nothing to PushMessageEntity: its constructor and toString both defer to the parent.
 */
package com.iqiyi.mipush.entity;

import com.iqiyi.do_.message.PushMessageEntity;

public class PushMessage extends PushMessageEntity {

    public PushMessage(String content) {
        super(content);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}

/*
 * Default factory that parses a raw push message string into a PushMessageEntity.
 */
package com.iqiyi.do_.factory;

import com.iqiyi.do_.message.PushMessageEntity;

public class MessageFactory {

    public PushMessageEntity createEntity(String message) {
        return new PushMessageEntity(message);
    }

}

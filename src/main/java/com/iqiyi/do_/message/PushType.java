/*
 * Describes one push channel. It holds the PushChannel, a numeric id, a priority, and the
 * factories used for pass-through and for notification messages. PushTypeRegistry treats the
 * priority as the channel's bit position in its flag masks and also looks types up by it.
 */
package com.iqiyi.do_.message;

import com.iqiyi.push.common.model.PushChannel;
import com.iqiyi.do_.factory.MessageFactory;

public class PushType {
    private PushChannel type;
    /**
     * No getter exposes this value, and the registry's numeric lookup compares priority instead.
     */
    private int id;
    private int priority;
    private MessageFactory passThroughHandle;
    private MessageFactory notificationHandle;

    public PushType(PushChannel type, int id, int priority, MessageFactory passThroughHandle, MessageFactory notificationHandle) {
        this.type = type;
        this.id = id;
        this.priority = priority;
        this.passThroughHandle = passThroughHandle;
        this.notificationHandle = notificationHandle;
    }

    public PushChannel getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public MessageFactory getPassThroughHandler() {
        return passThroughHandle;
    }

    public MessageFactory getNotificationHandler() {
        return notificationHandle;
    }
}

// Stand-in: the Xiaomi push SDK, which can't be had here. A message it delivers: ʽ() the content,
// ʻ() the message id, ˈ() the description.
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

public class MiPushMessage extends prn {

    private final String messageId;
    private final String description;

    MiPushMessage(String messageId, String content, String description) {
        this.messageId = messageId;
        this.content = content;
        this.description = description;
    }

    static MiPushMessage fromBundle(Bundle extras) {
        return new MiPushMessage(extras.getString(PushMessageReceiver.EXTRA_MESSAGE_ID),
                extras.getString(PushMessageReceiver.EXTRA_CONTENT),
                extras.getString(PushMessageReceiver.EXTRA_DESCRIPTION));
    }

    public String ʻ() {
        return messageId;
    }

    public String ˈ() {
        return description;
    }

    @Override
    public String toString() {
        return "MiPushMessage{id=" + messageId + ", content=" + content + ", description=" + description + "}";
    }
}

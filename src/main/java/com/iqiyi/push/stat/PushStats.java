/*
 * Offers static hooks to report a message entity or a message id with its channel, an action code
 * and a time. Both bodies are empty, so calls return at once with no effect.
 */
package com.iqiyi.push.stat;

import com.iqiyi.do_.message.PushMessageEntity;
import com.iqiyi.push.common.model.PushChannel;

public class PushStats {

    /**
     * Takes the PushMessageEntity from com.iqiyi.do_.message, not the model class of the same
     * name.
     */
    public static void reportMessage(PushMessageEntity messageEntity,PushChannel pushType, int action, long time){

    }


    public static void reportMessageId(String messageId,PushChannel pushType, int action, long time){

    }


}

package com.iqiyi.push.stat;

import com.iqiyi.push.core.entity.PushType;
import com.iqiyi.push.model.PushMessageEntity;

/**
 * Static reporting hooks taking a message entity or id, a push type, an action code and a time.
 */
public class PushStats {

    public static void reportMessage(PushMessageEntity messageEntity,PushType pushType, int action, long time){

    }


    public static void reportMessageId(String messageId,PushType pushType, int action, long time){

    }


}

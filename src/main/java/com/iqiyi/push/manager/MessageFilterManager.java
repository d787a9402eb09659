/*
 * Remembers recent push message ids in a single preference string joined by "&@&@&@" and tells
 * whether an incoming id was already seen. filterMessage reads the string, checks membership and,
 * on a miss, appends the id, keeping at most 20 ids by dropping the oldest.
 */
package com.iqiyi.push.manager;

import android.text.TextUtils;

import com.iqiyi.do_.log.PushLog;
import com.iqiyi.do_.push.GlobalManager;
import com.iqiyi.push.prefs.QiyiPrefUtils;

/**
 * 对于接收到的推送消息进行去重
 */
public class MessageFilterManager {

    private static MessageFilterManager sInstance = new MessageFilterManager();

    private MessageFilterManager() {

    }

    public static MessageFilterManager getInstance(){
        return sInstance;
    }

    /**
     * split takes a regex, but the separator has no metacharacters, so it splits on the literal
     * text. Ids must match exactly, and an empty stored string or id never matches.
     */
    private boolean containsMessageId(String messageId, String saveMessageId) {
        if(TextUtils.isEmpty(saveMessageId)||TextUtils.isEmpty(messageId)){
            return false;
        }
        String[] ids = saveMessageId.split("&@&@&@");
        for(String id:ids){
            if(TextUtils.equals(messageId, id)){
                return true;
            }
        }

        return false;
    }

    private String appendMessageId(String messageId, String saveMessageId) {
        String newSaveMessageId;
        if(TextUtils.isEmpty(messageId)){
            newSaveMessageId = saveMessageId;
        } else {
            if(TextUtils.isEmpty(saveMessageId)) {
                newSaveMessageId = messageId;
            } else {
                String[] ids = saveMessageId.split("&@&@&@");
                if (ids.length < 20) {
                    newSaveMessageId = saveMessageId + "&@&@&@" + messageId;
                } else {
                    newSaveMessageId = saveMessageId.substring(saveMessageId.indexOf("&@&@&@"
                    ) + "&@&@&@".length())
                            + "&@&@&@" + messageId;
                }
            }
        }
        return newSaveMessageId;
    }

    /**
     * Returns true for a repeat id. An empty id is never filtered and is not stored, and a repeat
     * neither rewrites the stored string nor moves the id. The context comes from the imported
     * com.iqiyi.do_.push GlobalManager.
     */
    public boolean filterMessage(String messageId){
        boolean filtered;
        if(TextUtils.isEmpty(messageId)){
            filtered = false;
            PushLog.logDebugTagged("MessageFilterManager", "filterMessage messageId empty");
        } else {
            String saveMessageId = QiyiPrefUtils.getSaveMessageId(GlobalManager.getContext());
            filtered = containsMessageId(messageId,saveMessageId);
            String newSaveMessageId = null;
            if(!filtered){
                //未被过滤则保存
                newSaveMessageId = appendMessageId(messageId,saveMessageId);
                QiyiPrefUtils.setSaveMessageId(GlobalManager.getContext(), newSaveMessageId);
            }
            PushLog.logDebugTagged("MessageFilterManager", "filterMessage messageId = " + messageId + " result = " + filtered + " saveMessageId = " + saveMessageId + " newSaveMessageId = " + newSaveMessageId);
        }
        return filtered;
    }

}

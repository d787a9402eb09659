/*
 * Drops repeated push messages by remembering recent message ids in one preference string joined
 * by the separator "&@&@&@". filterMessage reads that string and returns true when the id is
 * already present; otherwise it appends the id and saves the string, which stays at 20 ids once it
 * reaches that size. An empty id is never filtered or stored.
 */
package com.iqiyi.do_.push;

import android.text.TextUtils;

import com.iqiyi.push.prefs.QiyiPrefUtils;
import com.iqiyi.do_.log.PushLog;

/**
 * 消息重复过滤
 */

public class MessageFilterManager {

    private MessageFilterManager(){}
    private static MessageFilterManager instance = new MessageFilterManager();

    public static MessageFilterManager getInstance(){
        return instance;
    }

    /**
     * Exact match after splitting on the separator, so an id "12" does not match a saved "123";
     * empty input on either side yields false.
     */
    private boolean containsMessageId(String messageId, String saveMessageIds){
        boolean result = false;
        if(!TextUtils.isEmpty(saveMessageIds) && !TextUtils.isEmpty(messageId)){
            String[] arrays = saveMessageIds.split("&@&@&@");
            for(String mid : arrays){
                if(TextUtils.equals(messageId, mid)){
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    private String appendMessageId(String messageId, String saveMessageIds){
        String result = saveMessageIds;

        if(!TextUtils.isEmpty(messageId)){
            if(TextUtils.isEmpty(saveMessageIds)){
                result = messageId;
            }else {
                String[] arrays = saveMessageIds.split("&@&@&@");
                // 最多保存20条,前后超过20条后自动删除
                if(arrays.length < 20){
                    result = saveMessageIds + "&@&@&@" + messageId;
                }else{
                    int startIndex = saveMessageIds.indexOf("&@&@&@");
                    String newString = saveMessageIds.substring(startIndex + "&@&@&@".length());
                    result = newString + "&@&@&@" + messageId;
                }
            }
        }

        return result;
    }

    public boolean filterMessage(String messageId){

        boolean filterResult = false;
        String saveMessageIds = null;
        String newSaveMessageId = null;

        if(TextUtils.isEmpty(messageId)){
            PushLog.logDebugTagged("MessageFilterManager", "filterMessage messageId empty");
            filterResult = false;
        }else {
            // Only an unseen id is written, so a duplicate leaves the saved list unchanged.
            saveMessageIds = QiyiPrefUtils.getSaveMessageId(GlobalManager.getContext());
            filterResult = containsMessageId(messageId, saveMessageIds);
            if(!filterResult){
                newSaveMessageId = appendMessageId(messageId, saveMessageIds);
                QiyiPrefUtils.setSaveMessageId(GlobalManager.getContext(), newSaveMessageId);
            }
            PushLog.logDebugTagged("MessageFilterManager",
                    "filterMessage messageId = " + messageId + " result = " + filterResult
                            + " saveMessageId = " + saveMessageIds + " newSaveMessageId = " + newSaveMessageId);
        }


        return filterResult;
    }
}

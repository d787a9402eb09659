/*
 * Turns a push message's JSON text into its id, feedback code, server time and group. Any key that
 * is absent, and any input that cannot be parsed, leaves that field at its default. Every
 * Exception from parsing is caught and logged, so the constructor never throws on bad input.
 */
package com.iqiyi.push.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.iqiyi.do_.log.PushLog;

/**
 * 推送消息实体
 */
public class PushMessageEntity {

    // 消息id
    private String messageId = "";

    // 送达反馈码
    private String feedbackCode = "";
    //  服务端生成时间
    private long timestamp = 0;
    /**
     * -1 means the g key was absent or parsing failed, because optInt falls back to it.
     */
    private int group = -1;

    public PushMessageEntity(String jsonMessage) {
        parseJson(jsonMessage);
    }

    /**
     * 解析json
     */
    private void parseJson(String jsonMessage) {

        // Null or empty text leaves every field at its default: empty id and code, time 0, group
        // -1.
        if (TextUtils.isEmpty(jsonMessage)) {
            return;
        }
        try {
            // Only this constructor can throw JSONException, when the text is not a JSON object;
            // the opt calls below return their fallback instead of throwing. Example:
            // {"id":"42","t":99} gives id 42, empty fc, t 99 and g -1.
            JSONObject jsonObject = new JSONObject(jsonMessage);

            messageId = jsonObject.optString("id", "");
            feedbackCode = jsonObject.optString("fc", "");
            timestamp = jsonObject.optLong("t", 0);
            group = jsonObject.optInt("g", -1);




            PushLog.logDebugTagged("PushMessageEntity", "parsePushMessage result = " + this);

        } catch (JSONException e) {
            PushLog.logDebugTagged("PushMessageEntity", "parsePushMessage e = " + e);
            e.printStackTrace();
        } catch (Exception e) {
            PushLog.logDebugTagged("PushMessageEntity", "parsePushMessage e = " + e);
            e.printStackTrace();
        }
    }


    @Override
    public String toString() {
        // Used by the debug line after a successful parse.
        return " id = " + messageId +
                " fc = " + feedbackCode +
                " g = " + group +
                " t = " + timestamp;

    }

    public String getMessageId(){
        return messageId;
    }
}

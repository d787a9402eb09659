/*
 * Turns a push message, given as JSON text or as an already built JSONObject, into a message id,
 * category, timestamp and group. Parsing runs inside the constructor, and any exception is caught
 * and logged. Bad input therefore does not make construction fail; it leaves the defaults in place
 * ("" strings, timestamp 0, group -1).
 */
package com.iqiyi.do_.message;

import android.text.TextUtils;

import com.iqiyi.do_.log.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageEntity {

    /**
     * These initial values are what callers see whenever the input is empty, invalid or missing a
     * key.
     */
    private String messageId = "";
    private String category = "";
    private long timestamp = 0;
    private int group = -1;

    public PushMessageEntity(String message) {
        parseJson(message);
    }

    public PushMessageEntity(JSONObject jsonObject) {
        parseObject(jsonObject);
    }

    private void parseJson(String message) {
        // Null or empty text skips parsing entirely, so new PushMessageEntity("") yields id "", fc
        // "", t 0 and g -1. PushTypeRegistry uses this as its fallback entity.
        if(!TextUtils.isEmpty(message)){
            try {
                JSONObject jsonObject = new JSONObject(message);
                parseObject(jsonObject);
            } catch (JSONException e) {
                PushLog.logDebugTagged("PushMessageEntity", "parsePushMessage e = " + e);
                e.printStackTrace();
            } catch (Exception e) {
                PushLog.logDebugTagged("PushMessageEntity", "parsePushMessage e = " + e);
                e.printStackTrace();
            }
        }
    }

    private void parseObject(JSONObject jsonObject) {
        if(jsonObject != null){
            try {
                // The opt getters substitute the given fallback for absent keys. For example,
                // {"id":"a","g":2} gives id "a", fc "", t 0 and g 2. Values of the wrong kind that
                // cannot be coerced also fall back.
                messageId = jsonObject.optString("id", "");
                category = jsonObject.optString("fc", "");
                timestamp = jsonObject.optLong("t", 0);
                group = jsonObject.optInt("g", -1);

                // Concatenating this calls toString, so the log shows all four parsed fields.
                PushLog.logDebugTagged("PushMessageEntity", "parsePushMessage result = " + this);
            } catch (Exception e) {
                PushLog.logDebugTagged("PushMessageEntity", "parsePushMessage e = " + e);
                e.printStackTrace();
            }
        }
    }

   @Override
    public String toString() {
        String debugString = " id = " + messageId + " fc = " + category + " g = " + group + " t = " + timestamp;
        return debugString;
    }

    public String getMessageId() {
        return messageId;
    }
}

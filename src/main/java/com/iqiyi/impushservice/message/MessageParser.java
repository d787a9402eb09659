package com.iqiyi.impushservice.message;

import com.iqiyi.do_.factory.MessageFactory;
import com.iqiyi.do_.message.PushMessageEntity;

import org.json.JSONObject;

/**
 * Unwraps the "message" field of a JSON payload before the base factory builds the entity.
 */
public class MessageParser extends MessageFactory {
    @Override
    public PushMessageEntity createEntity(String str) {
        String ret = null;
        try {
            JSONObject obj = new JSONObject(str);
            // A missing key yields "". Malformed JSON leaves ret null, and null is passed on.
            ret = obj.optString("message", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.createEntity(ret);
    }
}

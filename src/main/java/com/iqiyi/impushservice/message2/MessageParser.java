/*
 * Reads the "message" field of a JSON string and wraps it in a PushMessageEntity.
 */
package com.iqiyi.impushservice.message2;

import com.iqiyi.do_.message.PushMessageEntity;

import org.json.JSONObject;

public class MessageParser
{
    public static PushMessageEntity parse(String mi)
    {
        String type = null;
        try
        {
            // A missing field gives an empty string, while unparseable input leaves type null.
            type = (new JSONObject(mi)).optString("message", "");
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        PushMessageEntity entity = new PushMessageEntity(type);
        return entity;
    }
}
